package com.zenvivel.weather.bean

/**
 * Degrees defaults to 0 when missing, the same value as a reading of due north.
 */
class WindDirectionBean {
    /**
     * Degrees : 78
     * Localized : ENE
     * English : ENE
     */

    var Degrees: Int = 0
    var Localized: String? = null
    var English: String? = null
}
