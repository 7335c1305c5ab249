/*
 * Receives a location fix, or null when locating did not succeed.
 */
package com.zenvivel.weather.location

interface LocationCallback {

    fun onLocationResult(result: LocationResult?)

}
