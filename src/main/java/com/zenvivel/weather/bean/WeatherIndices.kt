/*
 * Holds an API result whose data field is a list of index entries, each with a name, numeric
 * value, category text and level, timestamps and links.
 */
package com.zenvivel.weather.bean

import com.zenvivel.weather.base.ApiResult

class WeatherIndices : ApiResult() {

    var data: MutableList<WeatherIndicesBean>? = null

    class WeatherIndicesBean {
        var Name: String? = null
        var Ascending: Boolean = false
        var Value: Double = 0.toDouble()
        var Category: String? = null
        var CategoryValue: Int = 0
        var Text: String? = null
        var EpochDateTime: Int = 0
        var LocalDateTime: String? = null
        var MobileLink: String? = null
        var Link: String? = null
        var ID: Int = 0
    }
}
