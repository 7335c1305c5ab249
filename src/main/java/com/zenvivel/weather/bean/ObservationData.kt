/*
 * Gson model of the air-quality answer: one bean with an overall index and the pollutant readings.
 * Any field missing from the JSON keeps its initial 0 or 0.0, so a zero reading cannot be told
 * apart from an absent one.
 */
package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName
import com.zenvivel.weather.base.ApiResult

/**
 * Observations answer: the city's air quality.
 */
class ObservationData : ApiResult() {
    var data: ObservationDataBean? = null

    class ObservationDataBean {
        @SerializedName("Index")
        var index: Int = 0

        @SerializedName("ParticulateMatter2_5")
        var particulateMatter2_5: Double = 0.0

        @SerializedName("ParticulateMatter10")
        var particulateMatter10: Double = 0.0

        @SerializedName("Ozone")
        var ozone: Double = 0.0

        @SerializedName("CarbonMonoxide")
        var carbonMonoxide: Double = 0.0

        @SerializedName("NitrogenDioxide")
        var nitrogenDioxide: Double = 0.0

        @SerializedName("SulfurDioxide")
        var sulfurDioxide: Double = 0.0
    }
}
