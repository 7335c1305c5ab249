package com.zenvivel.weather.bean

class WindBean {
    /**
     * Speed : {"Metric":{"Unit":"km/h","UnitType":9,"Value":15.7},"Imperial":{"Unit":"mi/h","UnitType":9,"Value":9.8}}
     * Direction : {"Degrees":78,"Localized":"ENE","English":"ENE"}
     */

    var Speed: MetricAndImperialBean? = null
    /**
     * Direction gives degrees plus a compass label; null when absent from the payload.
     */
    var Direction: WindDirectionBean? = null




}
