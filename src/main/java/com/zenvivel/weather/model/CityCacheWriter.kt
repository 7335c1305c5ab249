/*
 * Adds cities to weather_cache and stores a city's current weather on its row. Callers open it
 * first, and each completed write ends with closeDb.
 */
package com.zenvivel.weather.model

import android.content.ContentValues
import android.content.Context
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.util.CacheDatabase
import com.google.gson.Gson

class CityCacheWriter {
    private var gson: Gson = Gson()
    private var dbHelper: CacheDatabase? = null

    fun open(context: Context) {
        if (dbHelper == null) {
            dbHelper = CacheDatabase.getInstance(context, "weather_cache.db", 2)
        }
    }


    /**
     * 关闭数据库
     */
    fun closeDb() {
        if (dbHelper != null) {
            dbHelper!!.close()
        }
    }


    /**
     * 插入城市
     */
    fun insertCity(city: CityData.CityDataBean): Long {
        // An empty clause reads every row, and the loop below scans them for a cityId equal to the
        // bean's key.
        val cursor = dbHelper!!.query("weather_cache","")
        city.cityId = city.key
        var exists = false
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                val tempCityId = cursor.getString(cursor.getColumnIndex("cityId"))
                if (tempCityId == city.cityId) {
                    exists = true
                    break
                }
            }
        }
        cursor.close()
        // A duplicate returns -1 with nothing inserted; otherwise 1 is returned whatever insert
        // reports.
        if (exists) {
            return -1
        }
        // New cities take order -1, so they sort below the current location city at order 0.
        city.cityOrder = -1
        val contentValues = ContentValues()
        contentValues.put("cityId", city.cityId)
        contentValues.put("cityJson", gson.toJson(city))
        contentValues.put("cityOrder", city.cityOrder)
        dbHelper!!.insert("weather_cache", contentValues)
        closeDb()
        return 1
    }

    /**
     * 更新数据库
     */
    fun updateCurrentWeather(cityId: String, currentWeatherData: CurrentWeatherData) {
        val contentValues = ContentValues()
        // The whole response is kept, and CityCacheReader later takes its first data entry.
        contentValues.put("currentWeatherJson", gson.toJson(currentWeatherData))
        dbHelper!!.update("weather_cache", contentValues, "cityId= ?", arrayOf(cityId))
        closeDb()
    }
}
