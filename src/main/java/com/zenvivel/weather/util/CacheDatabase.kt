package com.zenvivel.weather.util

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 天气数据的缓存数据库,每个数据库名对应一个共享实例
 * 数据均缓存为json字符串
 */
class CacheDatabase(context: Context, private val dbName: String, dbVersion: Int) : SQLiteOpenHelper(context, dbName, null, dbVersion) {

    /**
     * 删除数据
     *
     * @param table 删除哪个表的内容
     * @param whereClause where 语句
     * @param whereArgs where 参数
     */
    fun delete(table: String, whereClause: String, whereArgs: Array<String>): Int {
        // Locks on the instance registered under dbName. If this object was built directly and
        // getInstance was never called for that name, the lookup is null and !! throws.
        val sqLiteDatabase = instances[dbName]
        synchronized(sqLiteDatabase!!) {
            return sqLiteDatabase.writableDatabase.delete(table, whereClause, whereArgs)
        }
    }

    /**
     * 执行sql语句
     *
     * @param sql sql语句
     */
    fun execSql(sql: String?) {
        val sqLiteDatabase = instances[dbName]
        synchronized(sqLiteDatabase!!) {
            sqLiteDatabase.writableDatabase.execSQL(sql)
        }
    }

    /**
     * 添加数据
     *
     * @param table 表名
     * @param values 数据
     */
    fun insert(table: String?, values: ContentValues?): Long {
        val sqLiteDatabase = instances[dbName]
        synchronized(sqLiteDatabase!!) { return sqLiteDatabase.writableDatabase.insert(table, null, values) }
    }

    /**
     * 查询数据库
     *
     * @param tableName 表名
     * @param sqlString sql语句
     * @return 查询的cursor
     */
    fun query(tableName: String, sqlString: String): Cursor {
        val sqLiteDatabase = instances[dbName]
        // Both arguments are pasted into the SQL with no bound arguments. sqlString must therefore
        // be a clause that can follow "select * from <table>", for example "where cityId = ...".
        // The cursor outlives the lock, and the caller must close it. Its rows are read (count)
        // inside the lock: another thread's DAO closes the shared helper once its own call ends.
        synchronized(sqLiteDatabase!!) { return sqLiteDatabase.readableDatabase.rawQuery("select * from $tableName $sqlString", null).apply { count } }
    }

    /**
     * 更新数据库
     *
     * @param table 表名
     * @param values 数据
     * @param whereClause where语句
     * @param whereArgs 参数
     */
    fun update(table: String?, values: ContentValues?, whereClause: String?, whereArgs: Array<String>?) {
        val sqLiteDatabase = instances[dbName]
        // The affected row count is discarded.
        synchronized(sqLiteDatabase!!) { sqLiteDatabase.writableDatabase.update(table, values, whereClause, whereArgs) }
    }

    /**
     * cityId is the primary key, so each city has at most one cached row. The weather parts are
     * stored as separate JSON strings.
     */
    override fun onCreate(db: SQLiteDatabase) {

        //天气缓存主数据表
        val cacheDatabase = "CREATE TABLE weather_cache (" +
                "cityId varchar primary key," +
                "cityJson varchar," +
                "currentWeatherJson varchar," +
                "dailyWeatherJson varchar," +
                "hourWeatherJson varchar," +
                "observationsJson varchar," +
                "cityOrder Int)"
        db.execSQL(cacheDatabase)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // With no listener set, an upgrade changes nothing and the old schema is kept.
        updateListener?.onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * 数据库更新监听器
     */
    private var updateListener: OnUpgradeListener? = null

    fun setOnSqlLiteUpdateListener(updateListener: OnUpgradeListener?) {
        this.updateListener = updateListener
    }

    interface OnUpgradeListener {
        fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int)
    }

    /**
     * Each database name maps to one shared helper, and the data methods use it as their lock.
     */
    companion object Factory {
        private val instances = HashMap<String, CacheDatabase>()
        fun getInstance(context: Context, dbName: String, dbVersion: Int): CacheDatabase {
            synchronized(instances) {
                val db = instances[dbName] ?: CacheDatabase(context, dbName, dbVersion)
                instances[dbName] = db
                return db
            }
        }
    }
}
