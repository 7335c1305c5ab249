/*
 * Persists a few app flags and a timestamp in one private SharedPreferences file through a
 * process-wide singleton. getInstance(context) must run first: it creates the single instance and
 * stores the preferences handle in the companion, and every property reads or writes through that
 * shared handle. Each setter uses apply(), so the write reaches disk asynchronously while later
 * reads in the same process already see the new value.
 */
package com.zenvivel.weather.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

@SuppressLint("CommitPrefEdits")
class AppSettings {

    companion object {
        private const val PREFS_NAME = "SettingConfig"
        private const val KEY_LAST_RUN_TIME = "LAST_RUN_TIME"
        private const val KEY_SHOW_THUMB_UP = "SHOW_THUMB_UP"
        private const val KEY_SHOW_THUMB_UP_ED = "SHOW_THUMB_UP_ED"
        private const val KEY_FIRST_LAUNCH = "FIRST_LAUNCH"

        private var instance: AppSettings? = null
        /**
         * Held in the companion rather than the instance, so every property accessor depends on
         * it; until getInstance(context) has run it is null and any accessor throws
         * NullPointerException.
         */
        private var prefs: SharedPreferences? = null

        fun getPrefsName(): String {
            return PREFS_NAME
        }

        /**
         * Returns null until getInstance(context) has been called once.
         */
        fun getInstance(): AppSettings? {
            return instance
        }

        private fun setInstance(instance: AppSettings?) {
            this.instance = instance
        }

        private fun setPrefs(sharedPreferences: SharedPreferences?) {
            prefs = sharedPreferences
        }

        /**
         * Synchronized so that concurrent first calls cannot create two instances; later calls
         * ignore the context. The application context is used so the preferences handle does not
         * keep an Activity alive.
         */
        @Synchronized
        fun getInstance(context: Context): AppSettings {
            if (getInstance() == null) {
                setInstance(AppSettings())
                setPrefs(context.applicationContext.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE))
            }
            return getInstance()!!
        }
    }

    private val temperatureUnitKey = "TEMPERATURE_UNIT_TYPE"

    /**
     * 是否是首次启动
     */
    var isFirstLaunch: Boolean
        get() {
            // Defaults to true when the key has never been written, so a fresh install reports a
            // first launch.
            return prefs!!.getBoolean(KEY_FIRST_LAUNCH, true)
        }
        set(firstLaunch) {
            prefs!!.edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply()
        }

    /**
     * 是否为公制单位
     */
    var isMetricUnit: Boolean
        get() {
            return prefs!!.getBoolean(temperatureUnitKey, true)
        }
        set(isMetric) {
            prefs!!.edit().putBoolean(temperatureUnitKey, isMetric).apply()
        }

    /**
     * 上次运行的时间
     */
    var lastRunTime: Long
        @SuppressLint("CommitPrefEdits")
        get() {
            // 0 means no run time has been stored yet.
            return prefs!!.getLong(KEY_LAST_RUN_TIME, 0L)
        }
        set(time) {
            prefs!!.edit().putLong(KEY_LAST_RUN_TIME, time).apply()
        }

    /**
     * 是否显示过点赞的弹窗
     */
    var isShowThumbUp: Boolean
        get() {
            return prefs!!.getBoolean(KEY_SHOW_THUMB_UP, false)
        }
        set(showed) {
            prefs!!.edit().putBoolean(KEY_SHOW_THUMB_UP, showed).apply()
        }

    /**
     * 是否显示过点赞完成后的弹窗
     */
    var isShowThumbUpEd: Boolean
        get() {
            return prefs!!.getBoolean(KEY_SHOW_THUMB_UP_ED, false)
        }
        set(showed) {
            prefs!!.edit().putBoolean(KEY_SHOW_THUMB_UP_ED, showed).apply()
        }


}
