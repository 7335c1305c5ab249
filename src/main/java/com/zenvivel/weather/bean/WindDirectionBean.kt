/*
 * Wind direction as a degree value plus localized and English compass labels, filled from JSON by
 * Gson.
 */
package com.zenvivel.weather.bean

import com.google.gson.annotations.SerializedName

class WindDirectionBean {
    /**
     * Degrees : 78
     * Localized : ENE
     * English : ENE
     */

    var Degrees: Int = 0
    @SerializedName("Localized")
    var localized: String? = null
    var English: String? = null
}
