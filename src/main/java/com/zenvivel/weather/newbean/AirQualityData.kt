/*
 * Nested immutable data classes describe an air-quality payload: data wraps a status code and a
 * result, and the result holds a last-update string plus the realtime readings.
 */
package com.zenvivel.weather.newbean

import o1.BaseBean

data class AirQualityData(
    val data: AirQuality
) : BaseBean() {

    /**
     * Prints the nested AirQuality value recursively through its own toString.
     */
    override fun toString(): String {
        return "AirQualityData(data=$data)"
    }

    data class AirQuality(
        val result: Result,
        val status: Int
    ) {
        override fun toString(): String {
            return "AirQuality(result=$result, status=$status)"
        }

        data class Result(
            val last_update: String,
            val realtimeAqi: RealtimeAqi
        ) {
            override fun toString(): String {
                return "Result(last_update=$last_update, realtimeAqi=$realtimeAqi)"
            }

            /**
             * RealtimeAqi keeps the toString that the data class generates. co is a Double, while
             * the other pollutant readings are Int.
             */
            data class RealtimeAqi(
                val aqi: Int,
                val aqi_level: String,
                val co: Double,
                val data_time: String,
                val no2: Int,
                val o3: Int,
                val pm10: Int,
                val pm25: Int,
                val pollutant: String,
                val so2: Int
            )
        }
    }
}
