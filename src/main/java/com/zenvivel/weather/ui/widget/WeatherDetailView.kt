/*
 * A ConstraintLayout panel that fills six TextViews with wind, feels-like temperature, humidity,
 * rain chance, and sunrise and sunset times. initViews binds the lateinit fields to child views by
 * id, and it must run before any setter, or that setter throws. The temperature and wind setters
 * read AppSettings on every call to choose metric or imperial values, so a unit change shows only
 * after they are called again.
 */
package com.zenvivel.weather.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvivel.weather.R
import com.zenvivel.weather.bean.DailyDayWeatherData
import com.zenvivel.weather.bean.MetricAndImperialBean
import com.zenvivel.weather.bean.WindBean
import com.zenvivel.weather.util.AppSettings
import com.zenvivel.weather.util.DateFormatter
import com.zenvivel.weather.util.WeatherUtils

@SuppressLint(value = ["StringFormatInvalid,SetTextI18n"])
class WeatherDetailView : ConstraintLayout {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle)

    private lateinit var mWeatherDetailWindLevel: TextView
    private lateinit var mWeatherDetailSensationNum: TextView
    private lateinit var mWeatherDetailHumidityNum: TextView
    private lateinit var mWeatherDetailSunriseTime: TextView
    private lateinit var mWeatherDetailSunsetTime: TextView
    private lateinit var mWeatherDetailRainNum: TextView

    /**
     * Each lookup searches this layout's own children, so the inflated layout must contain all six
     * ids.
     */
    fun initViews() {
        mWeatherDetailWindLevel = findViewById(R.id.weather_detail_wind_level)
        mWeatherDetailSensationNum = findViewById(R.id.weather_detail_sensation_num)
        mWeatherDetailHumidityNum = findViewById(R.id.weather_detail_humidity_num)
        mWeatherDetailSunriseTime = findViewById(R.id.weather_detail_sunrise_time)
        mWeatherDetailSunsetTime = findViewById(R.id.weather_detail_sunset_time)
        mWeatherDetailRainNum = findViewById(R.id.weather_detail_rain_num)
    }

    fun setHumidity(humidity: String) {
        mWeatherDetailHumidityNum.text = humidity
    }

    fun setRainNum(rain: String) {
        // The value is shown as given with a percent sign added, so "40" becomes "40%".
        mWeatherDetailRainNum.text = "$rain%"
    }

    fun setSensation(sensation: MetricAndImperialBean) {
        if (AppSettings.getInstance(context).isMetricUnit) {
            val metric = sensation.metric
            // toInt truncates toward zero, so 21.7 shows as 21 and -3.8 as -3, followed by the
            // unit formatted through R.string.unit. A null metric or imperial object for the
            // chosen system throws here.
            mWeatherDetailSensationNum.text = metric!!.value.toInt().toString() + resources.getString(R.string.unit, metric.unit)
        } else {
            val imperial = sensation.imperial
            mWeatherDetailSensationNum.text = imperial!!.value.toInt().toString() + resources.getString(R.string.unit, imperial.unit)
        }
    }

    fun setSunTime(sunrise: DailyDayWeatherData.DailyDayWeatherDataBean.DailyForecastsBean.SunBean) {
        // Both times come from the same sun object's epoch fields, formatted as hour and minute by
        // DateFormatter.
        mWeatherDetailSunriseTime.text = DateFormatter.formatHourMinute(sunrise.epochRise)
        mWeatherDetailSunsetTime.text = DateFormatter.formatHourMinute(sunrise.epochSet)
    }

    fun setWind(wind: WindBean) {
        val isMetric = AppSettings.getInstance(context).isMetricUnit
        if (isMetric) {
            // The wind level is computed from the speed in the chosen unit, so getWindLevel also
            // receives the unit flag. Direction, its localized text, and the speed must all be
            // present, or a !! throws.
            mWeatherDetailWindLevel.text = WeatherUtils.appendWindSuffix(wind.direction!!.localized!!) + " " +
                    resources.getString(
                        R.string.wind_level, WeatherUtils.getWindLevel(
                            isMetric, wind.speed!!.metric!!.value
                        ).toString()
                    )
        } else {
            mWeatherDetailWindLevel.text = WeatherUtils.appendWindSuffix(wind.direction!!.localized!!) + " " +
                    resources.getString(
                        R.string.wind_level, WeatherUtils.getWindLevel(
                            isMetric, wind.speed!!.imperial!!.value
                        ).toString()
                    )
        }
    }
}
