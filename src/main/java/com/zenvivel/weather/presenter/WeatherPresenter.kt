/*
 * Forwards view requests to CityCacheReader. start opens the store with the view's context and
 * must run before the other methods.
 */
package com.zenvivel.weather.presenter

import com.zenvivel.weather.contract.CityWeatherPresenter
import com.zenvivel.weather.model.CityCacheReader

class WeatherPresenter : CityWeatherPresenter() {
    val cityStore = CityCacheReader()

    override fun start() {
        cityStore.open(view!!.get()!!.getContext())
    }

    override fun removeCity(cityId: String): Boolean {
        // Only -1 counts as failure; any other row value, 0 included, is reported as removed.
        val row = cityStore.deleteCity(cityId)
        return row != -1
    }

    override fun loadCities() {
        view!!.get()!!.showCities(cityStore.queryCities())
    }

    override fun refreshCities() {
        view!!.get()!!.showCurrentWeather(cityStore.queryCurrentWeather())
    }
}
