package com.zenvivel.weather.ui.widget.daily

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zenvivel.weather.util.ScreenUtils

/**
 * The temperature column of one forecast day. The day (high) and night (low) temperatures sit at
 * heights scaled between maxTemp (top) and minTemp (bottom), shared by all days so that
 * DailyDayWeatherView can join the points of neighbouring days with lines.
 */
class TemperatureView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var temperatureDay = 0
    private var temperatureNight = 0
    private var maxTemp = 0
    private var minTemp = 0
    private var tempUnit = ""

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = ScreenUtils.dpToPx(context, 12f).toFloat()
    }
    private val textGap = ScreenUtils.dpToPx(context, 8f).toFloat()

    fun setTemperatureDay(temperature: Int) {
        temperatureDay = temperature
        invalidate()
    }

    fun setTemperatureNight(temperature: Int) {
        temperatureNight = temperature
        invalidate()
    }

    fun setMaxTemp(max: Int) {
        maxTemp = max
        invalidate()
    }

    fun setMinTemp(min: Int) {
        minTemp = min
        invalidate()
    }

    fun setTempUnit(unit: String) {
        tempUnit = unit
        invalidate()
    }

    /** y of the day point inside this view */
    fun getDayY(): Float = tempToY(temperatureDay)

    /** y of the night point inside this view */
    fun getNightY(): Float = tempToY(temperatureNight)

    private fun tempToY(temp: Int): Float {
        // room for a text line above the top point and below the bottom one
        val top = paddingTop + textPaint.textSize + textGap * 2
        val bottom = height - paddingBottom - textPaint.textSize - textGap * 2
        if (maxTemp <= minTemp) {
            return (top + bottom) / 2
        }
        return bottom - (temp - minTemp).toFloat() / (maxTemp - minTemp) * (bottom - top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(ScreenUtils.dpToPx(context, 60f), widthMeasureSpec),
            resolveSize(ScreenUtils.dpToPx(context, 140f), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        canvas.drawText("$temperatureDay°$tempUnit", cx, getDayY() - textGap, textPaint)
        canvas.drawText("$temperatureNight°$tempUnit", cx, getNightY() + textGap + textPaint.textSize, textPaint)
    }
}
