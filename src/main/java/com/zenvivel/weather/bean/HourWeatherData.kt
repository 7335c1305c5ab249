/*
 * Gson model of the hourly forecast answer. data holds one bean per hour with its time, icon,
 * phrase, temperature and wind speed, and each measure is a UnitBean that carries its own unit.
 */
package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName
import com.zenvivel.weather.base.ApiResult

/**
 * ForecastsHourly answer: one bean an hour.
 */
class HourWeatherData : ApiResult() {
    var data: MutableList<HourWeatherDataBean>? = null

    class HourWeatherDataBean {
        @SerializedName("EpochDateTime")
        var epochDateTime: Int = 0

        @SerializedName("WeatherIcon")
        var weatherIcon: Int = 0

        @SerializedName("IconPhrase")
        var iconPhrase: String? = null

        @SerializedName("Temperature")
        var temperature: UnitBean? = null

        @SerializedName("Wind")
        var wind: WindBean? = null

        /**
         * Holds only a speed, as a value with its unit.
         */
        class WindBean {
            @SerializedName("Speed")
            var speed: UnitBean? = null
        }
    }
}
