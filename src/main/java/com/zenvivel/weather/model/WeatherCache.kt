/*
 * Caches weather per city as JSON text in the weather_cache table, with one column each for daily,
 * hourly, observation and current data. Each save method serialises a bean with the shared Gson
 * and updates that city's row. Each get method reads one column for the city and deserialises it.
 * open must run first, because every get and save dereferences database with !!, and each of them
 * calls closeDatabase before returning.
 */
package com.zenvivel.weather.model

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.bean.DailyDayWeatherData
import com.zenvivel.weather.bean.HourWeatherData
import com.zenvivel.weather.bean.ObservationData
import com.zenvivel.weather.util.CacheDatabase
import com.google.gson.Gson

class WeatherCache {
	var gson = Gson()
	/**
	 * Set only by open and never reset to null, closeDatabase included.
	 */
	var database: CacheDatabase? = null

	/**
	 * Only the first call fetches an instance, for file weather_cache.db at version 2; later calls
	 * keep the existing one.
	 */
	fun open(context: Context) {
		if (database == null) {
			database = CacheDatabase.getInstance(context, "weather_cache.db", 2)
		}
	}

	fun closeDatabase() {
		database?.close()
	}

	fun getDailyWeather(cityId: String): DailyDayWeatherData? {
		val db = database!!
		// sqlEscapeString wraps the id in quotes and doubles any inner single quote, so a cityId
		// of O'Hare becomes 'O''Hare' in the where clause.
		val cursor = db.query("weather_cache", "where cityId=" + DatabaseUtils.sqlEscapeString(cityId))
		var dailyWeather: DailyDayWeatherData? = null
		// When several rows match, each non-null value overwrites the last one, so the last row
		// read wins; a null column leaves the result unchanged.
		if (cursor.count > 0) {
			while (cursor.moveToNext()) {
				val weatherCache = cursor.getString(cursor.getColumnIndex("dailyWeatherJson"))
				if (weatherCache != null) {
					dailyWeather = gson.fromJson(weatherCache, DailyDayWeatherData::class.java)
				}
				closeDatabase()
			}
		} else {
			// No row for the city, so null is returned.
			closeDatabase()
		}
		cursor.close()
		return dailyWeather
	}

	/**
	 * Same flow as getDailyWeather, reading the hourWeatherJson column.
	 */
	fun getHourWeather(cityId: String): HourWeatherData? {
		val db = database!!
		val cursor = db.query("weather_cache", "where cityId=" + DatabaseUtils.sqlEscapeString(cityId))
		var hourWeather: HourWeatherData? = null
		if (cursor.count > 0) {
			while (cursor.moveToNext()) {
				val weatherCache = cursor.getString(cursor.getColumnIndex("hourWeatherJson"))
				if (weatherCache != null) {
					hourWeather = gson.fromJson(weatherCache, HourWeatherData::class.java)
				}
				closeDatabase()
			}
		} else {
			closeDatabase()
		}
		cursor.close()
		return hourWeather
	}


	/**
	 * Same flow, reading observationsJson.
	 */
	fun getObservation(cityId: String): ObservationData? {
		val db = database!!
		val cursor = db.query("weather_cache", "where cityId=" + DatabaseUtils.sqlEscapeString(cityId))
		var observation: ObservationData? = null
		if (cursor.count > 0) {
			while (cursor.moveToNext()) {
				val weatherCache = cursor.getString(cursor.getColumnIndex("observationsJson"))
				if (weatherCache != null) {
					observation = gson.fromJson(weatherCache, ObservationData::class.java)
				}
				closeDatabase()
			}
		} else {
			closeDatabase()
		}
		cursor.close()
		return observation
	}

	/**
	 * Same flow, reading currentWeatherJson.
	 */
	fun getCurrentWeather(cityId: String): CurrentWeatherData? {
		val db = database!!
		val cursor = db.query("weather_cache", "where cityId=" + DatabaseUtils.sqlEscapeString(cityId))
		var currentWeather: CurrentWeatherData? = null
		if (cursor.count > 0) {
			while (cursor.moveToNext()) {
				val weatherCache = cursor.getString(cursor.getColumnIndex("currentWeatherJson"))
				if (weatherCache != null) {
					currentWeather = gson.fromJson(weatherCache, CurrentWeatherData::class.java)
				}
				closeDatabase()
			}
		} else {
			closeDatabase()
		}
		cursor.close()
		return currentWeather
	}

	fun saveDailyWeather(cityId: String, dailyWeatherData: DailyDayWeatherData) {
		val cv = ContentValues()
		cv.put("dailyWeatherJson", gson.toJson(dailyWeatherData))
		val db = database!!
		// Update only: with no row for this cityId nothing is written, since no insert follows;
		// the other three save methods behave the same for their columns.
		db.update("weather_cache", cv, "cityId= ?", arrayOf(cityId))
		closeDatabase()
	}

	fun saveHourWeather(cityId: String, hourWeatherData: HourWeatherData) {
		val cv = ContentValues()
		cv.put("hourWeatherJson", gson.toJson(hourWeatherData))
		val db = database!!
		db.update("weather_cache", cv, "cityId= ?", arrayOf(cityId))
		closeDatabase()
	}

	fun saveObservation(cityId: String, observationData: ObservationData) {
		val cv = ContentValues()
		cv.put("observationsJson", gson.toJson(observationData))
		val db = database!!
		db.update("weather_cache", cv, "cityId= ?", arrayOf(cityId))
		closeDatabase()
	}

	fun saveCurrentWeather(cityId: String, weatherData: CurrentWeatherData) {
		val cv = ContentValues()
		cv.put("currentWeatherJson", gson.toJson(weatherData))
		val db = database!!
		db.update("weather_cache", cv, "cityId= ?", arrayOf(cityId))
		closeDatabase()
	}

}
