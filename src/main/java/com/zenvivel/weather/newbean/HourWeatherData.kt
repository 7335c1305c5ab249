/*
 * Holds an hourly forecast response as nested immutable data classes, reached as
 * data.result.hourly_fcsts, with a status code beside result and a last_update string beside the
 * list.
 */
package com.zenvivel.weather.newbean

import o1.BaseBean

data class HourWeatherData(
        val data: HourWeather
):BaseBean() {
    data class HourWeather(
            val result: Result,
            val status: Int
    ) {
        data class Result(
                val hourly_fcsts: List<HourlyFcst>,
                val last_update: String
        ) {
            /**
             * One forecast hour; the time, weather code and wind class stay as strings, while prec
             * and wind_speed are its only fractional fields.
             */
            data class HourlyFcst(
                    val clouds: Int,
                    val code: String,
                    val data_time: String,
                    val feels_like: Int,
                    val prec: Double,
                    val pressure: Int,
                    val rh: Int,
                    val temp_fc: Int,
                    val text: String,
                    val wind_angle: Int,
                    val wind_class: String,
                    val wind_dir: String,
                    val wind_speed: Double
            )
        }
    }
}
