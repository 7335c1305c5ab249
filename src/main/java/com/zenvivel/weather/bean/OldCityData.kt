/*
 * Holds a nullable list of city entries, each with an id and an order that defaults to -1.
 */
package com.zenvivel.weather.bean

import o1.BaseBean

class OldCityData : BaseBean() {
    var data: List<CityDataBean>? = null

    class CityDataBean {
        var cityId: String? = null
        var cityOrder: Int = -1
    }
}
