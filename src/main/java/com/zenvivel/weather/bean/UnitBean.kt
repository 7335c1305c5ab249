package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName

/**
 * One measured value with its unit, e.g. {"Value":15.7,"Unit":"km/h"}.
 */
class UnitBean {
    @SerializedName("Value")
    var value: Double = 0.0

    @SerializedName("Unit")
    var unit: String? = null
}
