/*
 * Gson model of the daily forecast answer. data wraps a list of day beans, each with its date, its
 * minimum and maximum temperature, its day and night conditions and its sun times.
 * WeatherGson.today holds one such day.
 */
package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName
import com.zenvivel.weather.base.ApiResult

/**
 * ForecastsDaily answer: one bean holding the forecast days.
 */
class DailyDayWeatherData : ApiResult() {
    var data: DailyDayWeatherDataBean? = null

    class DailyDayWeatherDataBean {
        @SerializedName("DailyForecasts")
        var dailyForecasts: List<DailyForecastsBean>? = null

        class DailyForecastsBean {
            @SerializedName("Date")
            var date: String? = null

            @SerializedName("EpochDate")
            var epochDate: Long = 0

            @SerializedName("Temperature")
            var temperature: TemperatureBean? = null

            @SerializedName("Day")
            var day: DayBean? = null

            @SerializedName("Night")
            var night: DayBean? = null

            @SerializedName("Sun")
            var sun: SunBean? = null

            /**
             * Each bound carries its own unit, and WeatherDataImp converts an "F" unit to whole
             * degrees Celsius before showing it.
             */
            class TemperatureBean {
                @SerializedName("Minimum")
                var minimum: UnitBean? = null

                @SerializedName("Maximum")
                var maximum: UnitBean? = null
            }

            /**
             * Shared by the Day and Night halves; an absent icon or probability stays 0.
             */
            class DayBean {
                @SerializedName("Icon")
                var icon: Int = 0

                @SerializedName("IconPhrase")
                var iconPhrase: String? = null

                @SerializedName("PrecipitationProbability")
                var precipitationProbability: Int = 0
            }

            class SunBean {
                @SerializedName("EpochRise")
                var epochRise: Int = 0

                @SerializedName("EpochSet")
                var epochSet: Int = 0
            }
        }
    }
}
