package migration

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.bean.OldCityData
import java.io.File

/**
 * Moves the cities of the old city database (utils.DatabaseHelper) into the weather cache, the
 * "weather_cache.db" of util.CacheDatabase in the same folder, then sets the old database's
 * version so they are moved once. A city already in the cache keeps its row.
 */
class MigrationHelper {
    private val gson = Gson()

    fun migrate(db: SQLiteDatabase, version: Int) {
        val oldCities = OldCityData()
        val names = HashMap<String, String?>()
        db.rawQuery("select * from city order by cityOrder", null).use { cursor ->
            // The oldest layout has no address text, so its cities are moved without a name.
            val nameColumn = cursor.getColumnIndex("locusAddressText")
            val list = ArrayList<OldCityData.CityDataBean>()
            while (cursor.moveToNext()) {
                val city = OldCityData.CityDataBean()
                city.cityId = cursor.getString(cursor.getColumnIndexOrThrow("cityId"))
                city.cityOrder = cursor.getInt(cursor.getColumnIndexOrThrow("cityOrder"))
                list.add(city)
                if (nameColumn >= 0) {
                    names[city.cityId!!] = cursor.getString(nameColumn)
                }
            }
            oldCities.data = list
        }
        val cache = SQLiteDatabase.openOrCreateDatabase(File(File(db.path).parentFile, "weather_cache.db"), null)
        try {
            // A cache that does not exist yet is made as CacheDatabase (version 2) makes it.
            if (cache.version == 0) {
                cache.execSQL("CREATE TABLE weather_cache (" +
                        "cityId varchar primary key," +
                        "cityJson varchar," +
                        "currentWeatherJson varchar," +
                        "dailyWeatherJson varchar," +
                        "hourWeatherJson varchar," +
                        "observationsJson varchar," +
                        "cityOrder Int)")
                cache.version = 2
            }
            for (old in oldCities.data!!) {
                val city = CityData.CityDataBean()
                city.key = old.cityId
                city.cityId = old.cityId
                city.localizedName = names[old.cityId]
                city.cityOrder = old.cityOrder
                val values = ContentValues()
                values.put("cityId", old.cityId)
                values.put("cityJson", gson.toJson(city))
                values.put("cityOrder", old.cityOrder)
                cache.insertWithOnConflict("weather_cache", null, values, SQLiteDatabase.CONFLICT_IGNORE)
            }
        } finally {
            cache.close()
        }
        db.version = version
    }
}
