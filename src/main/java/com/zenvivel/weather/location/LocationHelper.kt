/*
 * Wraps the Baidu LocationClient to obtain a location and report it through a LocationCallback.
 * requestLocation must run first, because it builds and configures the client and registers the
 * listener; until then start and stop do nothing. The listener turns each received BDLocation into
 * a LocationResult when the fix type counts as a success, and otherwise passes null.
 */
package com.zenvivel.weather.location

import android.content.Context
import android.os.Build
import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

class LocationHelper {

    private var context: Context? = null
    private var locationClient: LocationClient? = null
    private var callback: LocationCallback? = null

    /**
     * A single listener instance, registered on the new client that each requestLocation call
     * creates.
     */
    private val locationListener = object : BDAbstractLocationListener() {
        override fun onLocDiagnosticMessage(i: Int, i1: Int, s: String) {
            super.onLocDiagnosticMessage(i, i1, s)
            Log.e("weather", "$i->-$i1->$s")
        }

        override fun onReceiveLocation(bdLocation: BDLocation) {

            val errorCode = bdLocation.locType
            Log.e("weather_do", "Location errorCode:" + errorCode)
            // Only GPS, network, cached and offline fix types count as success; any other locType,
            // error codes included, reaches the callback as null.
            if (errorCode == BDLocation.TypeGpsLocation || errorCode == BDLocation.TypeNetWorkLocation || errorCode == BDLocation.TypeCacheLocation || errorCode == BDLocation.TypeOffLineLocation) {
                val result = LocationResult(bdLocation.longitude.toString(), bdLocation.latitude.toString())
                result.city = bdLocation.city
                result.country = bdLocation.country
                result.province = bdLocation.province
                result.district = bdLocation.district
                // inChina is true only when the SDK reports the location as inside China; any
                // other value gives false.
                result.inChina = bdLocation.locationWhere == BDLocation.LOCATION_WHERE_IN_CN
                callback?.onLocationResult(result)
            } else {
                callback?.onLocationResult(null)
            }
        }
    }

    fun requestLocation(context: Context, callback: LocationCallback) {
        this.context = context
        this.callback = callback
        locationClient = LocationClient(context)
        val option = LocationClientOption()
        // A scan span of 0 requests a one-time location rather than repeated updates.
        option.setScanSpan(0)
        option.setIsNeedAddress(true)
        option.setOpenGps(true)
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        option.setLocationNotify(true)
        option.isIgnoreKillProcess = false
        // The Wi-Fi cache timeout is 5 * 60 * 1000 = 300000 ms, which is five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000)
        locationClient!!.setLocOption(option)
        locationClient!!.registerLocationListener(locationListener)
    }

    fun start() {
        if (locationClient != null) {
            locationClient!!.start()
        }
    }

    fun stop() {
        if (locationClient != null) {
            // Foreground location mode is switched off only on API 26 and above, before the client
            // stops.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                locationClient!!.disableLocInForeground(true)
            }
            locationClient!!.stop()
        }
    }


}
