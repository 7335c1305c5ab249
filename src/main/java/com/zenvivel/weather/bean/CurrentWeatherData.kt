/*
 * Gson model of the current-conditions answer, which carries its data as a list. WeatherDataImp
 * reads weatherText, weatherIcon and the Metric part of temperature from one of these beans.
 */
package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName
import com.zenvivel.weather.base.ApiResult

/**
 * CurrentConditions answer: a list with the city's current conditions.
 */
class CurrentWeatherData : ApiResult() {
    var data: List<CurrentWeatherDataBean>? = null

    class CurrentWeatherDataBean {
        @SerializedName("WeatherText")
        var weatherText: String? = null

        /**
         * Stays 0 when the key is absent, and WeatherDataImp treats 0 as an unknown condition.
         */
        @SerializedName("WeatherIcon")
        var weatherIcon: Int = 0

        @SerializedName("IsDayTime")
        var isDayTime: Boolean = false

        @SerializedName("Temperature")
        var temperature: MetricAndImperialBean? = null

        @SerializedName("ApparentTemperature")
        var apparentTemperature: MetricAndImperialBean? = null

        @SerializedName("RelativeHumidity")
        var relativeHumidity: Int = 0

        @SerializedName("Wind")
        var wind: WindBean? = null
    }
}
