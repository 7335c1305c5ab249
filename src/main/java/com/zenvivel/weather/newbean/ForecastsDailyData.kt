/*
 * Immutable data classes mirror a nested daily weather forecast payload, read from the outside in:
 * the wrapper's data carries an integer status and a result, and the result holds a list of
 * per-day forecasts next to a last-update string.
 */
package com.zenvivel.weather.newbean

import o1.BaseBean

/**
 * As a data class, equals, hashCode and copy work on the wrapped forecast structurally.
 */
data class ForecastsDailyData(val data: ForecastsDaily):BaseBean() {
    data class ForecastsDaily(val result: Result,
                              val status: Int) {
        /**
         * The daily list keeps whatever order it is given, and an empty list simply yields no
         * days.
         */
        data class Result(val daily_fcsts: List<DailyFcst>,
                          val last_update: String) {
            /**
             * Most readings come as paired _day and _night fields, and every property is non-null;
             * wind speeds are Double while the other numeric fields are Int.
             */
            data class DailyFcst(val clouds_day: Int,
                                 val clouds_night: Int,
                                 val code_day: String,
                                 val code_night: String,
                                 val date: String,
                                 val high: Int,
                                 val low: Int,
                                 val maxrh: Int,
                                 val minrh: Int,
                                 val pop: Int,
                                 val pressure: Int,
                                 val text_day: String,
                                 val text_night: String,
                                 val uv: Int,
                                 val vis: Int,
                                 val wa_day: Int,
                                 val wa_night: Int,
                                 val wc_day: String,
                                 val wc_night: String,
                                 val wd_day: String,
                                 val wd_night: String,
                                 val week: String,
                                 val ws_day: Double,
                                 val ws_night: Double)
        }
    }
}
