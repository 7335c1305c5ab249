/*
 * Keeps three consecutive-failure counters (no network, no Wi-Fi, server error) in a private
 * preferences file so back-off survives process restarts. Each record method reads the current
 * count and writes count plus one, and clearAllFailure sets all three back to zero. A counter
 * missing from the file reads as 0.
 */
package com.zenvivel.weather.service.weather_update;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.core.content.SharedPreferencesCompat;

public class WeatherUpdateStatusStore {
    private final String WEATHER_UPDATE_STATUS_STORE_FILE_NAME = "weather_update_status_store";


    private final String KEY_WIFI_FAILURE_TIMES = "KEY_WIFI_FAILURE_TIMES";

    private final String KEY_NETWORK_FAILURE_TIMES = "KEY_NETWORK_FAILURE_TIMES";

    private final String KEY_SERVER_FAILURE_TIMES = "KEY_SERVER_FAILURE_TIMES";

    private SharedPreferences mSharedPreferences;
    private SharedPreferencesCompat.EditorCompat mEditorCompat;


    public WeatherUpdateStatusStore(Context context) {
        mSharedPreferences = context.getSharedPreferences(WEATHER_UPDATE_STATUS_STORE_FILE_NAME,
                Context.MODE_PRIVATE);
        mEditorCompat = SharedPreferencesCompat.EditorCompat.getInstance();
    }

    /**
     * apply updates the in-memory preferences at once, so a get right after a record, as
     * WeatherUpdateManager does, already sees the incremented value even before the disk write
     * finishes.
     */
    public void recordWifiFailure() {
        int times = getWifiFailureTimes();
        mEditorCompat.apply(mSharedPreferences.edit().putInt(KEY_WIFI_FAILURE_TIMES, times + 1));
    }

    public int getWifiFailureTimes() {
        return mSharedPreferences.getInt(KEY_WIFI_FAILURE_TIMES, 0);
    }

    public void recordNetworkFailure() {
        int times = getNetworkFailureTimes();
        mEditorCompat.apply(mSharedPreferences.edit().putInt(KEY_NETWORK_FAILURE_TIMES, times + 1));
    }

    public int getNetworkFailureTimes() {
        return mSharedPreferences.getInt(KEY_NETWORK_FAILURE_TIMES, 0);
    }

    public void recordServerFailure() {
        int times = getServerFailureTimes();
        mEditorCompat.apply(mSharedPreferences.edit().putInt(KEY_SERVER_FAILURE_TIMES, times + 1));
    }

    public int getServerFailureTimes() {
        return mSharedPreferences.getInt(KEY_SERVER_FAILURE_TIMES, 0);
    }

    /**
     * Each counter is reset by its own edit and apply; keys are set to 0 rather than removed, and
     * the getters return 0 either way.
     */
    public void clearAllFailure() {
        mEditorCompat.apply(mSharedPreferences.edit().putInt(KEY_WIFI_FAILURE_TIMES, 0));
        mEditorCompat.apply(mSharedPreferences.edit().putInt(KEY_NETWORK_FAILURE_TIMES, 0));
        mEditorCompat.apply(mSharedPreferences.edit().putInt(KEY_SERVER_FAILURE_TIMES, 0));
    }
}
