/*
 * Nested immutable data classes hold a current-weather payload: a status code and a result with a
 * last-update string and one realtime reading. There is no logic beyond the generated data-class
 * members.
 */
package com.zenvivel.weather.newbean

import o1.BaseBean

/**
 * Generated equals, hashCode and copy use only data, so state declared in BaseBean is ignored when
 * comparing instances.
 */
data class CurrentWeatherData(val data: CurrentWeather) : BaseBean() {

    data class CurrentWeather(
        val result: Result,
        val status: Int
    ) {
        data class Result(
            val last_update: String,
            val realtime: Realtime
        ) {
            /**
             * No field is nullable, so every one of the fifteen values must be supplied to
             * construct a reading.
             */
            data class Realtime(
                val clouds: Int,
                val code: String,
                val dew: Int,
                val feels_like: Int,
                val prec: Double,
                val pressure: Int,
                val rh: Int,
                val temp: Double,
                val text: String,
                val uv: Int,
                val vis: Int,
                val wind_angle: Int,
                val wind_class: String,
                val wind_dir: String,
                val wind_speed: Double
            )
        }
    }
}
