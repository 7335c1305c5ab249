package com.zenvivel.weather.newbean

import o1.a_2

data class SunriseAndSunsetData(
        val data: SunriseAndSunset
):a_2() {
    data class SunriseAndSunset(
            val result: Result,
            val status: Int
    ) {
        data class Result(
                val sunrises: List<Sunrise>
        ) {
            /**
             * All three times stay unparsed strings; nothing here checks their format or order.
             */
            data class Sunrise(
                    val data_time: String,
                    val sunrise: String,
                    val sunset: String
            )
        }
    }
}
