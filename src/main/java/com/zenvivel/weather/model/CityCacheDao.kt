/*
 * Stores saved cities in the weather_cache table of weather_cache.db through CacheDatabase, with
 * each row holding the city bean as Gson JSON plus its cityId and cityOrder. open must run before
 * any other call, since they all dereference dbHelper with !!, and every query or write ends by
 * calling closeDb. Order 0 marks the current location city, which the list query puts first.
 */
package com.zenvivel.weather.model

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.util.CacheDatabase
import com.google.gson.Gson
import java.util.ArrayList

class CityCacheDao {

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
     * 删除该城市，删除结果不为 -1 时返回 true
     */
    fun deleteCity(cityId: String): Boolean {
        // Any result other than -1, including 0, yields true.
        val result = dbHelper!!.delete("weather_cache", "cityId=?", arrayOf(cityId))
        closeDb()
        return result != -1
    }

    /**
     * 查询所有城市
     */
    fun queryCities(): ArrayList<CityData.CityDataBean> {
        // Rows arrive sorted by cityOrder, highest first.
        val cursor = dbHelper!!.query("weather_cache"," order by cityOrder desc")

        val cities = ArrayList<CityData.CityDataBean>()
        if (cursor.count > 0) {
            while (cursor.moveToNext()) {
                // The JSON gives the bean, then cityId and cityOrder are taken from their own
                // columns, so these override any values stored inside the JSON.
                val cityBean= gson.fromJson(cursor.getString(cursor.getColumnIndex("cityJson")), CityData.CityDataBean::class.java)
                cityBean.cityId = cursor.getString(cursor.getColumnIndex("cityId"))
                cityBean.cityOrder = cursor.getInt(cursor.getColumnIndex("cityOrder"))
                // The order-0 row moves to the front, so orders 2, 0, -1 come out as 0, 2, -1.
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
     * 查找城市
     */
    fun queryCity(cityId: String): CityData.CityDataBean? {
        // sqlEscapeString wraps the id in single quotes and doubles any quotes inside it, because
        // the id is spliced into the clause text.
        val cursor = dbHelper!!.query("weather_cache", "where cityId=" + DatabaseUtils.sqlEscapeString(cityId))
        if (cursor.count > 0) {
            cursor.moveToNext()
            val cityBean =  gson.fromJson(cursor.getString(cursor.getColumnIndex("cityJson")), CityData.CityDataBean::class.java)
            cityBean.cityId = cursor.getString(cursor.getColumnIndex("cityId"))
            cityBean.cityOrder = cursor.getInt(cursor.getColumnIndex("cityOrder"))
            cursor.close()
            closeDb()
            return cityBean
        }
        cursor.close()
        closeDb()
        return null
    }


    /**
     * 保存当前定位城市
     */
    fun saveCurrentCity(currentCity: CityData.CityDataBean) {
        // Every existing row drops to -1 first, so no row except the one inserted below keeps
        // order 0.
        dbHelper!!.execSql("UPDATE weather_cache SET cityOrder= -1")
        currentCity.cityId = currentCity.key
        currentCity.cityOrder = 0

        val contentValues = ContentValues()
        contentValues.put("cityId", currentCity.cityId)
        contentValues.put("cityJson", gson.toJson(currentCity))
        contentValues.put("cityOrder", currentCity.cityOrder)
        dbHelper!!.insert("weather_cache", contentValues)
        closeDb()
    }


    /**
     * Rewrites cityJson and cityOrder of the row with this cityId; the id column itself is left as
     * it is.
     */
    fun updateCity(city: CityData.CityDataBean) {
        val contentValues = ContentValues()
        contentValues.put("cityJson", gson.toJson(city))
        contentValues.put("cityOrder", city.cityOrder)
        dbHelper!!.update("weather_cache", contentValues, "cityId= ?", arrayOf(city.cityId.toString()))
        closeDb()
    }
}
