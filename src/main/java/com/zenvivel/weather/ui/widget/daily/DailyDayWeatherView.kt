package com.zenvivel.weather.ui.widget.daily

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.zenvivel.weather.bean.DailyDayWeatherData
import com.zenvivel.weather.util.DateFormatter
import com.zenvivel.weather.util.ScreenUtils
import com.zenvivel.weather.util.WeatherUtils

/**
 * The daily forecast: one WeatherItemView column per day in a horizontal scroll, five columns a
 * screen. The day (high) points and the night (low) points of the columns are joined by a line
 * each: straight segments, or a smooth curve for line type 1.
 */
class DailyDayWeatherView : HorizontalScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var lineType = 0
    private var dayColor = 0
    private var nightColor = 0
    private var listener: ((View, Int) -> Unit)? = null
    private val items = ArrayList<WeatherItemView>()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val container = object : LinearLayout(context) {
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            drawLines(canvas)
        }
    }

    init {
        isHorizontalScrollBarEnabled = false
        container.orientation = LinearLayout.HORIZONTAL
        addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        linePaint.strokeWidth = ScreenUtils.dpToPx(context, 1f).toFloat()
    }

    fun setLineType(type: Int) {
        lineType = type
        container.invalidate()
    }

    /** width in dp */
    fun setLineWidth(width: Float) {
        linePaint.strokeWidth = ScreenUtils.dpToPx(context, width).toFloat()
        container.invalidate()
    }

    fun setLineColors(dayColor: Int, nightColor: Int) {
        this.dayColor = dayColor
        this.nightColor = nightColor
        container.invalidate()
    }

    fun setOnWeatherItemClickListener(listener: (View, Int) -> Unit) {
        this.listener = listener
    }

    /**
     * One column per day; null or empty clears the view. Temperatures are truncated to Int.
     */
    fun setData(data: List<DailyDayWeatherData.DailyDayWeatherDataBean.DailyForecastsBean>?) {
        container.removeAllViews()
        items.clear()
        if (data.isNullOrEmpty()) {
            return
        }
        val max = data.maxOf { it.temperature?.maximum?.value?.toInt() ?: 0 }
        val min = data.minOf { it.temperature?.minimum?.value?.toInt() ?: 0 }
        val itemWidth = resources.displayMetrics.widthPixels / 5
        data.forEachIndexed { index, day ->
            val item = WeatherItemView(context)
            item.setWeek(DateFormatter.formatWeekday(day.epochDate))
            item.setDate(DateFormatter.formatMonthDay(day.epochDate))
            item.setMaxTemp(max)
            item.setMinTemp(min)
            item.setDayTemp(day.temperature?.maximum?.value?.toInt() ?: 0)
            item.setNightTemp(day.temperature?.minimum?.value?.toInt() ?: 0)
            item.setUnit(day.temperature?.maximum?.unit ?: "")
            item.setDayImg(WeatherUtils.getIconResId(context, day.day?.icon ?: 0))
            item.setNightImg(WeatherUtils.getIconResId(context, day.night?.icon ?: 0))
            // the daily forecast carries no wind or air quality
            item.mWind.visibility = View.GONE
            item.mWindLevel.visibility = View.GONE
            item.mAirLevel.visibility = View.GONE
            item.setOnClickListener { listener?.invoke(it, index) }
            container.addView(item, LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
            items.add(item)
        }
    }

    private fun drawLines(canvas: Canvas) {
        if (items.size < 2) {
            return
        }
        val dayPoints = ArrayList<Pair<Float, Float>>()
        val nightPoints = ArrayList<Pair<Float, Float>>()
        for (item in items) {
            val temp = item.mTemperature
            var x = temp.width / 2f
            var y = 0f
            var v: View = temp
            // offset of the temperature view inside the container
            while (v !== container) {
                x += v.left
                y += v.top
                v = v.parent as? View ?: return
            }
            dayPoints.add(Pair(x, y + temp.getDayY()))
            nightPoints.add(Pair(x, y + temp.getNightY()))
        }
        drawLine(canvas, dayPoints, dayColor)
        drawLine(canvas, nightPoints, nightColor)
    }

    private fun drawLine(canvas: Canvas, points: List<Pair<Float, Float>>, color: Int) {
        val path = Path()
        path.moveTo(points[0].first, points[0].second)
        for (i in 1 until points.size) {
            val (x0, y0) = points[i - 1]
            val (x1, y1) = points[i]
            if (lineType == 1) {
                val midX = (x0 + x1) / 2
                path.cubicTo(midX, y0, midX, y1, x1, y1)
            } else {
                path.lineTo(x1, y1)
            }
        }
        linePaint.color = color
        canvas.drawPath(path, linePaint)
        dotPaint.color = color
        val radius = linePaint.strokeWidth * 1.5f
        for ((x, y) in points) {
            canvas.drawCircle(x, y, radius, dotPaint)
        }
    }
}
