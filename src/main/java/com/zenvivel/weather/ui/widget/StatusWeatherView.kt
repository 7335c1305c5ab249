package com.zenvivel.weather.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.zenvivel.weather.ui.widget.weather.EmptyEffect
import com.zenvivel.weather.ui.widget.weather.RainEffect
import com.zenvivel.weather.ui.widget.weather.SunEffect
import com.zenvivel.weather.ui.widget.weather.WeatherEffect
import com.zenvivel.weather.util.WeatherUtils

/**
 * Animated weather background: a sky gradient plus the effect of the current weather type.
 * A new type fades in over the old one. Frames run only between resume() and pause().
 */
class StatusWeatherView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var type: WeatherUtils.WeatherType = WeatherUtils.WeatherType.DEFAULT
    private var effect: WeatherEffect? = EmptyEffect(context, false)
    private var oldEffect: WeatherEffect? = null
    private var switchTime = 0L
    private var running = false
    private val skyPaint = Paint()

    fun setDrawerType(type: WeatherUtils.WeatherType) {
        if (type == this.type && effect != null) {
            return
        }
        this.type = type
        oldEffect = effect
        effect = createEffect(type).also {
            if (width > 0) it.onSizeChanged(width, height)
        }
        switchTime = SystemClock.uptimeMillis()
        invalidate()
    }

    fun pause() {
        running = false
    }

    fun resume() {
        running = true
        invalidate()
    }

    fun release() {
        running = false
        effect = null
        oldEffect = null
    }

    private fun createEffect(type: WeatherUtils.WeatherType): WeatherEffect {
        val night = type.name.endsWith("_N")
        return when (type) {
            WeatherUtils.WeatherType.CLEAR_D -> SunEffect(context)
            WeatherUtils.WeatherType.RAIN_D, WeatherUtils.WeatherType.RAIN_N,
            WeatherUtils.WeatherType.RAIN_SNOW_D, WeatherUtils.WeatherType.RAIN_SNOW_N -> RainEffect(context, night)
            else -> EmptyEffect(context, night)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        effect?.onSizeChanged(w, h)
        oldEffect?.onSizeChanged(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val current = effect ?: return
        // with nothing to fade from, the current effect shows at once
        val progress = if (oldEffect == null) 1f
        else ((SystemClock.uptimeMillis() - switchTime) / FADE_MILLIS.toFloat()).coerceIn(0f, 1f)
        oldEffect?.let {
            drawSky(canvas, it, 1f)
            it.draw(canvas, 1f - progress)
        }
        drawSky(canvas, current, progress)
        current.draw(canvas, progress)
        if (progress >= 1f) {
            oldEffect = null
        }
        // a still sky needs no more frames once the fade is over
        if (running && (oldEffect != null || current !is EmptyEffect)) {
            postInvalidateOnAnimation()
        }
    }

    private fun drawSky(canvas: Canvas, effect: WeatherEffect, alpha: Float) {
        skyPaint.shader = LinearGradient(0f, 0f, 0f, height.toFloat(), effect.colors, null, Shader.TileMode.CLAMP)
        skyPaint.alpha = (alpha * 255).toInt()
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), skyPaint)
    }

    companion object {
        private const val FADE_MILLIS = 600L
    }
}
