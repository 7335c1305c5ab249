/*
 * One row of the multi-day forecast: a LinearLayout that inflates weather_daily_item and exposes
 * setters that push one day's values into its child views. Both constructors run initView, which
 * fills every lateinit field, so the setters are usable as soon as construction returns.
 * Temperature values and the unit go to the nested TemperatureView. getTempX and getTempY report
 * where that view sits, and setAirLevel turns a numeric level into a label and a matching
 * background.
 */
package com.zenvivel.weather.ui.widget.daily

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvivel.weather.R

/**
 * 未来几日,一天的天气信息
 */
class WeatherItemView : LinearLayout {
    /**
     * 周
     */
    lateinit var mWeek: TextView
    /**
     * 日期
     */
    lateinit var mDate: TextView
    /**
     * 最高气温,最低气温
     */
    lateinit var mTemperature: TemperatureView
    /**
     * 风向
     */
    lateinit var mWind: TextView
    /**
     * 风力
     */
    lateinit var mWindLevel: TextView
    /**
     * 空气质量
     */
    lateinit var mAirLevel: TextView
    /**
     * 白天天气图片
     */
    lateinit var mDayIcon: ImageView
    /**
     * 夜晚天气图片
     */
    lateinit var mNightIcon: ImageView

    /**
     * Inflated row layout. It is added as a child of this view, so the fields below live one level
     * down from this LinearLayout.
     */
    lateinit var mRootView: View

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        // With a null parent the XML root's layout_* attributes are dropped. The params set below
        // replace them, and without them addView would fall back to this LinearLayout's default
        // params.
        mRootView = LayoutInflater.from(context).inflate(R.layout.weather_daily_item, null)
        mWeek = mRootView.findViewById(R.id.daily_item_week)
        mDate = mRootView.findViewById(R.id.daily_item_date)
        mTemperature = mRootView.findViewById(R.id.daily_item_temperature)
        mWind = mRootView.findViewById(R.id.daily_item_wind)
        mWindLevel = mRootView.findViewById(R.id.daily_item_wind_level)
        mDayIcon = mRootView.findViewById(R.id.daily_item_day_icon)
        mNightIcon = mRootView.findViewById(R.id.daily_item_night_icon)
        mAirLevel = mRootView.findViewById(R.id.daily_item_air_level)
        this.mRootView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(this.mRootView)
    }

    /**
     * getX and getY are in pixels, relative to the temperature view's own parent, not to this item
     * or the screen. The float is truncated, so 12.7 becomes 12.
     */
    fun getTempX(): Int {
        return this.mTemperature.getX().toInt()
    }

    fun getTempY(): Int {
        return this.mTemperature.getY().toInt()
    }

    /**
     * Levels 1 to 6 each pick a string and a background drawable, for example 3 gives the
     * lightlyPolluted text. Any other value matches no branch and leaves the previous text and
     * background in place.
     */
    fun setAirLevel(airLevel: Int) {
        when (airLevel) {
            1 -> {
                this.mAirLevel.text = this.resources.getString(R.string.excellent)
                this.mAirLevel.setBackgroundResource(R.drawable.air_level_excellent_bg)
            }
            2 -> {
                this.mAirLevel.text = this.resources.getString(R.string.good)
                this.mAirLevel.setBackgroundResource(R.drawable.air_level_good_bg)
            }
            3 -> {
                this.mAirLevel.text = this.resources.getString(R.string.lightlyPolluted)
                this.mAirLevel.setBackgroundResource(R.drawable.air_level_lightly_polluted_bg)
            }
            4 -> {
                this.mAirLevel.text = this.resources.getString(R.string.moderatelyPolluted)
                this.mAirLevel.setBackgroundResource(R.drawable.air_level_moderately_polluted_bg)
            }
            5 -> {
                this.mAirLevel.text = this.resources.getString(R.string.heavilyPpolluted)
                this.mAirLevel.setBackgroundResource(R.drawable.air_level_heavily_polluted_bg)
            }
            6 -> {
                this.mAirLevel.text = this.resources.getString(R.string.severeIpollution)
                this.mAirLevel.setBackgroundResource(R.drawable.air_level_severe_polluted_bg)
            }
        }
    }

    fun setDate(date: String) {
        this.mDate.text = date
    }

    fun setDayImg(resId: Int) {
        this.mDayIcon.setImageResource(resId)
    }

    /**
     * Day and night temperatures, max, min and unit are all forwarded to TemperatureView, which
     * holds and draws them.
     */
    fun setDayTemp(dayTemp: Int) {
        this.mTemperature.setTemperatureDay(dayTemp)
    }

    fun setMaxTemp(max: Int) {
        this.mTemperature.setMaxTemp(max)
    }

    fun setMinTemp(min: Int) {
        this.mTemperature.setMinTemp(min)
    }

    fun setNightImg(resId: Int) {
        this.mNightIcon.setImageResource(resId)
    }

    fun setNightTemp(nightTemp: Int) {
        this.mTemperature.setTemperatureNight(nightTemp)
    }

    fun setUnit(unit: String) {
        this.mTemperature.setTempUnit(unit)
    }

    fun setWeek(week: String) {
        this.mWeek.text = week
    }

    fun setWind(wind: String) {
        this.mWind.text = wind
    }

    /**
     * windLevel is substituted into the windLevel format string rather than shown on its own.
     */
    fun setWindLevel(windLevel: String) {
        this.mWindLevel.text = this.context.getString(R.string.windLevel, windLevel)

    }
}
