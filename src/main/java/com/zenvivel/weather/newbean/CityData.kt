/*
 * Mutable city record whose order defaults to -1 and id to an empty string. Its location details
 * are optional, and every field in them is nullable.
 */
package com.zenvivel.weather.newbean

import o1.BaseBean

class CityData : BaseBean() {
    var cityOrder: Int = -1
    var cityId: String = ""

    var data: NewCityDataBean? = null

    class NewCityDataBean {
        var city: String? = null
        var areacode: String? = null
        var id: String? = null
        var province: String? = null
        var district: String? = null
    }
}
