package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName

/**
 * The same measure in metric and in imperial units.
 */
class MetricAndImperialBean {
    @SerializedName("Metric")
    var metric: UnitBean? = null

    @SerializedName("Imperial")
    var imperial: UnitBean? = null
}
