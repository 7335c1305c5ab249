/*
 * Holds sunrise and sunset times as nested immutable data classes, reached as
 * data.result.sunrises, with a status code beside result.
 */
package com.zenvivel.weather.newbean

import o1.BaseBean

data class SunriseAndSunsetData(
        val data: SunriseAndSunset
):BaseBean() {
    data class SunriseAndSunset(
            val result: Result,
            val status: Int
    ) {
        data class Result(
                val sunrises: List<Sunrise>
        ) {
            /**
             * Each entry pairs a data_time string with its own sunrise and sunset strings.
             */
            data class Sunrise(
                    val data_time: String,
                    val sunrise: String,
                    val sunset: String
            )
        }
    }
}
