/*
 * Location fix holding its coordinates as strings, address parts that default to empty, and an
 * inChina flag; toString prints every field.
 */
package com.zenvivel.weather.location

/**
 *  定位结果
 */
class LocationResult(val longitude: String, val latitude: String) {
    var district: String = ""      //区
    var city: String = ""          //市
    var province: String = ""      //省
    var country: String = ""       //国家
    var inChina: Boolean = false   //是否是国内，false--- 海外

    override fun toString(): String {
        return "LocationResult(longitude=$longitude,latitude=$latitude,  district='$district', city='$city', province='$province', country='$country', inChina=$inChina)"
    }


}
