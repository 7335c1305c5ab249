/*
 * Abstract presenter that drives a WeatherDetailView2 with four loaders, for current, daily,
 * hourly and observation data, each keyed by city id and a forceLoadOnline flag.
 */
package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BasePresenter

/**
 *
 * <p>
 *   天气详情的逻辑层
 *  </p>
 *
 */
abstract class WeatherDetailPresenter : BasePresenter<WeatherDetailView2>() {
    abstract fun loadCurrentWeather(cityId: String, forceLoadOnline: Boolean)

    abstract fun loadDailyForecast(cityId: String, forceLoadOnline: Boolean)

    abstract fun loadHourlyForecast(cityId: String, forceLoadOnline: Boolean)

    abstract fun loadObservations(cityId: String, forceLoadOnline: Boolean)
}
