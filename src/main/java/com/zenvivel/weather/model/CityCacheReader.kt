/*
 * Reads the weather_cache table shared with the other cache classes, returning the saved cities
 * and, in a separate list, each city's stored current weather. open must come before any call, and
 * every method ends with closeDb.
 */
package com.zenvivel.weather.model

import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.util.CacheDatabase
import com.google.gson.Gson
import android.content.Context
import java.util.ArrayList

class CityCacheReader {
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
     * 删除某个城市
     */
    fun deleteCity(cityId: String):Int {
        // Returns the value from CacheDatabase.delete unchanged and leaves its meaning to callers.
        val result = dbHelper!!.delete("weather_cache", "cityId=?", arrayOf(cityId))
        closeDb()
        return result
    }

    /**
     * 查询所有城市
     */
    fun queryCities(): List<CityData.CityDataBean> {
        val cursor = dbHelper!!.query("weather_cache", " order by cityOrder desc")
        val cities = ArrayList<CityData.CityDataBean>()
        if ( cursor.getCount()> 0) {
            while (cursor.moveToNext()) {
                // The bean comes from the stored JSON, then cityId and cityOrder are overwritten
                // from their columns.
                var cityBean = gson.fromJson(cursor.getString(cursor.getColumnIndex("cityJson")), CityData.CityDataBean::class.java)
                cityBean.cityId = cursor.getString(cursor.getColumnIndex("cityId"))
                cityBean.cityOrder = cursor.getInt(cursor.getColumnIndex("cityOrder"))
                // After the descending sort, the order-0 row moves to index 0, so orders 3, 0, -1
                // give 0, 3, -1.
                if (cityBean.cityOrder == 0) {
                    cities.add(0, cityBean)
                } else {
                    cities.add(cityBean)
                }
            }
        }
        cursor.close()
        closeDb()
        return cities
    }

    /**
     * 查询所有城市的当前天气
     */
    fun queryCurrentWeather(): List<CurrentWeatherData.CurrentWeatherDataBean?> {
        val cursor = dbHelper!!.query("weather_cache", " order by cityOrder desc")
        val currentWeatherDataBeans = ArrayList<CurrentWeatherData.CurrentWeatherDataBean?>()
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                // currentWeatherJson holds a whole CurrentWeatherData as written by
                // CityCacheWriter.updateCurrentWeather; Gson returns null for a null column value,
                // which is why the ?. chain below is needed.
                val currentWeatherData = gson.fromJson(cursor.getString(cursor.getColumnIndex("currentWeatherJson")), CurrentWeatherData::class.java)
                // A row with no stored weather or an empty data list gives null, so this list
                // stays index-aligned with queryCities().
                val weather = currentWeatherData?.data?.firstOrNull()
                val cityOrder = cursor.getInt(cursor.getColumnIndex("cityOrder"))
                // This uses the same sort and the same order-0 rule as queryCities, and that is
                // what keeps both lists in matching order.
                if (cityOrder == 0) {
                    currentWeatherDataBeans.add(0, weather)
                } else {
                    currentWeatherDataBeans.add(weather)
                }
            }
        }
        cursor.close()
        closeDb()
        return currentWeatherDataBeans
    }
}
