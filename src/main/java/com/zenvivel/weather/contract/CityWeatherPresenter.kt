/*
 * Abstract presenter for a CityWeatherView that loads and refreshes cities, and removes one by id
 * and reports success.
 */
package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BasePresenter

abstract class CityWeatherPresenter : BasePresenter<CityWeatherView>() {

    abstract fun loadCities()

    abstract fun refreshCities()

    abstract fun removeCity(cityId: String): Boolean
}
