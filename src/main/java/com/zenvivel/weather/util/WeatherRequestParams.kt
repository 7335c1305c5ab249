/*
 * Builds the query maps for the weather service calls: location lookup by coordinates or by name,
 * location key, current conditions, and 10-day and 24-hour forecasts. Each builder puts its own
 * fields into a new HashMap and then calls signParams, which adds appId, language and appSign to
 * that same map. The builders ignore its Boolean result, so they return the map whether or not
 * signing succeeded.
 */
package com.zenvivel.weather.util

import com.zenvivel.encryption.RequestSigner

object WeatherRequestParams {

    /**
     * One signer instance is shared by every builder call.
     */
    private val encryptionUtil = RequestSigner()

    fun buildLocationParams(
        longitude: String,
        latitude: String
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.apply {
            put("details", "false")
            // Latitude comes first in q even though the method takes longitude first.
            put("q", "$latitude,$longitude")
        }
        signParams(params)
        return params
    }

    fun buildDailyForecastParams(cityId: String, metric: Boolean): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.apply {
            put("locationKey", cityId)
            put("details", "true")
            put("day", "10day")
            // Interpolating the Boolean yields the literal text true or false.
            put("metric", "$metric")
        }
        signParams(params)
        return params
    }

    fun buildHourlyForecastParams(cityId: String, metric: Boolean): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.apply {
            put("locationKey", cityId)
            put("details", "true")
            put("hour", "24hour")
            put("metric", "$metric")
        }
        signParams(params)
        return params
    }

    fun buildCurrentParams(cityId: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.apply {
            put("locationKey", cityId)
            put("details", "true")
        }
        signParams(params)
        return params
    }

    fun buildLocationSearchParams(cityName: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.apply {
            put("location", cityName)
            put("countryCodeEnum", "")
        }
        signParams(params)
        return params
    }

    fun buildLocationKeyParams(cityId: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params.apply {
            put("locationKey", cityId)
        }
        signParams(params)
        return params
    }

    /**
     * Mutates the map it is given. Every field that must be covered by the signature has to be in
     * the map before this runs, because sorting and building the query happen once, here. Returns
     * false, after printing the stack trace, if any step throws.
     */
    fun signParams(params: HashMap<String, String>): Boolean {
        var isSuccess = false
        try {
            val appId = "YOUR_APP_ID"
            val appSecret = "YOUR_APP_SECRET"
            params["appId"] = appId
            // buildQuery leaves appSign out of the signed string; the secret enters the signature
            // as a salt, and appSign then takes the computed signature.
            params["appSign"] = appSecret
            // Added before sorting, so the language value is part of the signed string.
            params["language"] = "zh-cn"
            val signStr =
                encryptionUtil.buildQuery(encryptionUtil.sortParams(params))
            val appSign = encryptionUtil.sign(signStr, appId, appSecret)
            params["appSign"] = appSign
            isSuccess = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isSuccess
    }
}
