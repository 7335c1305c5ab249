/*
 * View contract for weather detail with one method per section. Current weather, the daily
 * forecast and the observation each arrive as a single bean, while the hourly forecast arrives as
 * a list.
 */
package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BaseView
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.bean.DailyDayWeatherData
import com.zenvivel.weather.bean.HourWeatherData
import com.zenvivel.weather.bean.ObservationData

/**
 *
 *  <p>
 *      天气详情的视图
 *  </p>
 *
 */
interface WeatherDetailView2 : BaseView {

    fun showCurrentWeather(weather: CurrentWeatherData.CurrentWeatherDataBean)

    fun showDailyForecast(daily: DailyDayWeatherData.DailyDayWeatherDataBean)

    fun showHourlyForecast(hours: List<HourWeatherData.HourWeatherDataBean>)

    fun showObservation(observations: ObservationData.ObservationDataBean)
}
