package utils

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * The city database of the app's earlier versions: "city.db" in the app's database folder, table
 * city(cityId, cityOrder, locusAddressText, language), one row per stored city with its address
 * text in that row's language. The oldest layout has only cityId and cityOrder (bean/OldCityData).
 * Its version (SQLite user_version) stays 0 until migration.MigrationHelper has moved its cities
 * into the weather cache.
 */
class DatabaseHelper(private val file: File) {

    class City(val cityId: String, val cityOrder: Int, val locusAddressText: String?)

    private var database: SQLiteDatabase? = null

    /** Opened on first use; the file must exist. */
    val writableDatabase: SQLiteDatabase
        get() {
            if (database == null) {
                database = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE)
            }
            return database!!
        }

    val databaseVersion: Int
        get() = writableDatabase.version

    /**
     * The cities whose address text in [language] contains [keyword] ("" gives all of them), in
     * city order. Throws on the oldest layout, which has no address text.
     */
    fun searchCity(keyword: String, language: String): List<City> {
        val cities = ArrayList<City>()
        writableDatabase.rawQuery(
            "select cityId, cityOrder, locusAddressText from city where language = ? and locusAddressText like ? order by cityOrder",
            arrayOf(language, "%$keyword%")
        ).use { cursor ->
            while (cursor.moveToNext()) {
                cities.add(City(cursor.getString(0), cursor.getInt(1), cursor.getString(2)))
            }
        }
        return cities
    }

    fun close() {
        database?.close()
        database = null
    }

    object DatabaseFactory {
        const val NAME = "city.db"

        fun getDatabase(context: Context): DatabaseHelper {
            return DatabaseHelper(context.getDatabasePath(NAME))
        }

        /** True while the old city database exists and its cities have not been moved yet. */
        fun needsMigration(context: Context): Boolean {
            if (!context.getDatabasePath(NAME).exists()) {
                return false
            }
            val database = getDatabase(context)
            try {
                return database.databaseVersion == 0
            } finally {
                database.close()
            }
        }
    }
}
