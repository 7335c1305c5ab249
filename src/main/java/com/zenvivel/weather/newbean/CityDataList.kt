/*
 * Wraps a nullable list of the location records defined inside CityData.
 */
package com.zenvivel.weather.newbean

import o1.BaseBean

class CityDataList : BaseBean() {
    var data: ArrayList<CityData.NewCityDataBean>? = null
}
