/*
 * Keeps the app's user settings in one process-wide instance backed by the private preferences
 * file "SettingConfig". Each setter writes one key with an asynchronous apply through
 * EditorCompat. Each getter reads that key and falls back to a default when it is unset. The
 * temperature unit is stored as a boolean and turned into the int constants on the way in and out.
 * isFirstLaunch both reads and clears its flag.
 */
package com.zenvivel.weather.ui.other;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.core.content.SharedPreferencesCompat;

public class SettingConfig {
    private static final String KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE";
    private static final String KEY_TIME_INTERVAL = "KEY_TIME_INTERVAL";
    private static final String KEY_ONLY_WIFI_UPDATE = "KEY_ONLY_WIFI_UPDATE";
    /**
     * The main screen's degree switch stores the unit here too (AppSettings.isMetricUnit, true for
     * Celsius): one setting for both.
     */
    private static final String KEY_TEMPERATURE_UNIT_TYPE = "TEMPERATURE_UNIT_TYPE";
    private static final String KEY_CLOCK_APP_PACKAGE_NAME = "KEY_CLOCK_APP_PACKAGE_NAME";
    private static final String KEY_CALENDAR_APP_PACKAGE_NAME = "KEY_CALENDAR_APP_PACKAGE_NAME";
    private static final String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";
    private static final String KEY_TARGET_CALENDAR_ON = "KEY_TARGET_CALENDAR_ON";
    private static final String KEY_TARGET_CLOCK_ON = "KEY_TARGET_CLOCK_ON";
    private static final String KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME = "KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME";

    /**
     * Values stored under KEY_NOTIFICATION_TYPE; when nothing is stored, getNotificationType
     * returns TEMPERATURE.
     */
    public static final int NOTIFICATION_TYPE_WEATHER = 0;
    public static final int NOTIFICATION_TYPE_TEMPERATURE = 1;
    public static final int NOTIFICATION_TYPE_NONE = 2;

    /**
     * The unit is passed as these ints but stored as a boolean, true for C.
     */
    public static final int TEMPERATURE_UNIT_C = 0;
    public static final int TEMPERATURE_UNIT_F = 1;

    /**
     * Marks manual updating as an interval value; getUpdateInterval returns 3 when nothing is
     * stored.
     */
    public static final int TIME_INTERVAL_MANUAL = -1;

    private static final String FILE_NAME = "SettingConfig";
    private SharedPreferences mSharedPreferences;
    private SharedPreferencesCompat.EditorCompat mEditorCompat = SharedPreferencesCompat.EditorCompat.getInstance();
    private static SettingConfig sSettingConfig;

    /**
     * Synchronized so that two threads calling this at the same time cannot build two instances.
     * The application context is used so the instance holds no activity.
     */
    public synchronized static SettingConfig getInstance(Context context) {
        if (sSettingConfig == null) {
            sSettingConfig = new SettingConfig(context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
        }
        return sSettingConfig;
    }

    private SettingConfig(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    public void setUpdateInterval(int interval) {
        mEditorCompat.apply(mSharedPreferences.edit().putInt(KEY_TIME_INTERVAL, interval));
    }

    public int getUpdateInterval() {
        return mSharedPreferences.getInt(KEY_TIME_INTERVAL, 3);
    }

    public void setOnlyWifiUpdate(boolean onlyWiFiUpdate) {
        mEditorCompat.apply(mSharedPreferences.edit().putBoolean(KEY_ONLY_WIFI_UPDATE, onlyWiFiUpdate));
    }

    public boolean isOnlyWIfiUpdate() {
        return mSharedPreferences.getBoolean(KEY_ONLY_WIFI_UPDATE, false);
    }

    public void setNotificationType(int notificationType) {
        mEditorCompat.apply(mSharedPreferences.edit().putInt(KEY_NOTIFICATION_TYPE, notificationType));
    }

    public int getNotificationType() {
        return mSharedPreferences.getInt(KEY_NOTIFICATION_TYPE, NOTIFICATION_TYPE_TEMPERATURE);
    }

    public void setTemperatureUnitType(int temperatureUnitType) {
        // Any value other than TEMPERATURE_UNIT_C stores false, so both 1 and an unexpected 5 read
        // back as TEMPERATURE_UNIT_F.
        mEditorCompat.apply(mSharedPreferences.edit().putBoolean(KEY_TEMPERATURE_UNIT_TYPE, temperatureUnitType == TEMPERATURE_UNIT_C));
    }

    public int getTemperatureUnitType() {
        // When the value is unset, the default true gives Celsius.
        return mSharedPreferences.getBoolean(KEY_TEMPERATURE_UNIT_TYPE, true) ? TEMPERATURE_UNIT_C : TEMPERATURE_UNIT_F;
    }

    public String getClockAppPackageName() {
        // When nothing is stored, the stock clock package name is returned.
        return mSharedPreferences.getString(KEY_CLOCK_APP_PACKAGE_NAME, "com.android.deskclock");
    }

    public void setClockAppPackageName(String packageName) {
        mEditorCompat.apply(mSharedPreferences.edit().putString(KEY_CLOCK_APP_PACKAGE_NAME, packageName));
    }

    public String getCalendarAppPackageName() {
        return mSharedPreferences.getString(KEY_CALENDAR_APP_PACKAGE_NAME, "com.android.calendar");
    }

    public void setCalendarAppPackageName(String packageName) {
        mEditorCompat.apply(mSharedPreferences.edit().putString(KEY_CALENDAR_APP_PACKAGE_NAME, packageName));
    }

    public boolean isTargetCalendarOn() {
        return mSharedPreferences.getBoolean(KEY_TARGET_CALENDAR_ON, true);
    }

    public void setTargetCalendarOn(boolean targetOn) {
        mEditorCompat.apply(mSharedPreferences.edit().putBoolean(KEY_TARGET_CALENDAR_ON, targetOn));
    }

    public boolean isTargetClockOn() {
        return mSharedPreferences.getBoolean(KEY_TARGET_CLOCK_ON, true);
    }

    public void setTargetClockOn(boolean targetOn) {
        mEditorCompat.apply(mSharedPreferences.edit().putBoolean(KEY_TARGET_CLOCK_ON, targetOn));
    }

    public void setDownloadedClockApkLastUpdateTime(long time) {
        mEditorCompat.apply(mSharedPreferences.edit().putLong(KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME, time));
    }

    public long getDownloadedClockApkLoastUpdateTime() {
        // -1 means no time has been stored.
        return mSharedPreferences.getLong(KEY_DOWNLOADED_CLOCK_APK_LAST_UPDATE_TIME, -1);
    }

    public boolean isFirstLaunch() {
        boolean firstLaunch = mSharedPreferences.getBoolean(KEY_FIRST_LAUNCH, true);
        // The flag is cleared on the first read, so only that call returns true. SharedPreferences
        // updates its in-memory values before apply writes to disk, so a second call in the same
        // process already returns false.
        if (firstLaunch) {
            mEditorCompat.apply(mSharedPreferences.edit().putBoolean(KEY_FIRST_LAUNCH, false));
        }
        return firstLaunch;
    }
}
