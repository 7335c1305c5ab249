/*
 * A ConstraintLayout header that shows the current temperature and its unit, the day's high and
 * low, a weather description and an air-quality badge. initViews binds the lateinit views by id
 * and sizes the header, so it must be called before any setter. Temperatures are truncated to
 * whole numbers. The current temperature follows the metric or imperial setting, which is read
 * from AppSettings on each call.
 */
package com.zenvivel.weather.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.weather.R
import com.zenvivel.weather.bean.MetricAndImperialBean
import com.zenvivel.weather.bean.ObservationData
import com.zenvivel.weather.bean.UnitBean
import com.zenvivel.weather.util.AppSettings
import com.zenvivel.weather.util.DialogHelper
import com.zenvivel.weather.util.ScreenUtils
import com.zenvivel.weather.util.WeatherUtils

@SuppressLint(value = ["StringFormatMatches", "SetTextI18n"])
class WeatherHeadView : ConstraintLayout {
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {}

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {}

    private lateinit var mDegrees: TextView
    private lateinit var mDegreesUnit: TextView
    private lateinit var mDayDegrees: TextView
    private lateinit var mWeatherText: TextView
    private lateinit var mObservationNum: TextView
    private lateinit var mObservationText: TextView
    private lateinit var mObservationLayout: LinearLayout
    private lateinit var mObservationWeatherData: ObservationData.ObservationDataBean

    fun initViews() {
        mDegrees = findViewById(R.id.degrees)
        mDegreesUnit = findViewById(R.id.degrees_unit)
        mDayDegrees = findViewById(R.id.day_degrees)
        mWeatherText = findViewById(R.id.weather_text)
        mObservationNum = findViewById(R.id.observation_num)
        mObservationText = findViewById(R.id.observation_text)
        mObservationLayout = findViewById(R.id.observation_layout)
        // The header takes the full screen width and the screen height minus 240 dp. On a 2000 px
        // tall screen where 240 dp comes to 720 px, the header is 1280 px tall.
        layoutParams = LinearLayout.LayoutParams(
            ScreenUtils.getScreenWidth(context),
            ScreenUtils.getScreenHeight(context) - ScreenUtils.dpToPx(context, 240f)
        )
    }

    fun setDayDegrees(maxiNum: UnitBean, miniNum: UnitBean) {
        // Both temperatures use the units carried in their own UnitBeans, with no check of the
        // unit setting. Values of 25.9 and 14.2 display as 25 and 14.
        mDayDegrees.text = resources.getString(
            R.string.day_temperature, maxiNum.value.toInt().toString(), maxiNum.unit,
            miniNum.value.toInt().toString(), miniNum.unit
        )
    }

    fun setCurrentDegrees(temperature: MetricAndImperialBean) {
        val isMetric = AppSettings.getInstance(context).isMetricUnit
        if (isMetric) {
            val metric = temperature.metric
            // The number and the formatted unit go into separate TextViews. The chosen metric or
            // imperial object must be non-null, or !! throws.
            mDegrees.text = metric!!.value.toInt().toString()
            mDegreesUnit.text = resources.getString(R.string.unit, metric.unit)
        } else {
            val imperial = temperature.imperial
            mDegrees.text = imperial!!.value.toInt().toString()
            mDegreesUnit.text = resources.getString(R.string.unit, imperial.unit)
        }
    }

    fun setObservationData(data: ObservationData.ObservationDataBean) {
        mObservationWeatherData = data
        mObservationLayout.visibility = View.VISIBLE
        // Each call replaces the click listener. A click logs the aqi_click event and opens the
        // air-quality dialog with the data passed to this call.
        mObservationLayout.setOnClickListener {
            UMPostUtils.onEvent(context.applicationContext, "aqi_click")
            DialogHelper.showAirQuality(context, data)
        }
        // The label, the background and the number all derive from the same index, through
        // WeatherUtils and R.string.aqi_index.
        mObservationText.text = WeatherUtils.getAirQualityText(context, mObservationWeatherData.index)
        mObservationText.setBackgroundResource(WeatherUtils.getAirQualityIconRes(mObservationWeatherData.index))
        mObservationNum.text = resources.getString(R.string.aqi_index, data.index)
    }

    fun setWeatherText(degrees: String) {
        mWeatherText.text = degrees
    }
}
