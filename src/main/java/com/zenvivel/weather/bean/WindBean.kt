/*
 * Wind model in which Gson maps the JSON keys Speed and Direction onto a metric-and-imperial speed
 * bean and a direction bean.
 */
package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName

class WindBean {
    /**
     * Speed : {"Metric":{"Unit":"km/h","UnitType":9,"Value":15.7},"Imperial":{"Unit":"mi/h","UnitType":9,"Value":9.8}}
     * Direction : {"Degrees":78,"Localized":"ENE","English":"ENE"}
     */

    @SerializedName("Speed")
    var speed: MetricAndImperialBean? = null
    @SerializedName("Direction")
    var direction: WindDirectionBean? = null




}
