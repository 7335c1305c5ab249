/*
 * Callback for weather data updates, status codes and city changes.
 */
package com.zenvivel.weather.listener

interface WeatherUpdateListener {

    fun onWeatherUpdated(dataType: String, nums: Int, isAdd: Boolean)

    fun onStatusChanged(result: Int)

    fun onCityChanged(cityId: String)
}
