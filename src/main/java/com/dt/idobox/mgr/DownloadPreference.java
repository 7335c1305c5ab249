/*
 * Keeps one lazily created instance over the "ibox_download_pref" preferences, holding two
 * booleans: Wi-Fi auto download (default true) and several downloads at once (default false).
 */
package com.dt.idobox.mgr;

import android.content.Context;
import android.content.SharedPreferences;

/** The download list's two options. */
public class DownloadPreference {

    private static DownloadPreference sInstance;
    private final SharedPreferences sp;

    private DownloadPreference(Context c) {
        // Only the application context is used, so the instance does not hold on to a caller's
        // activity.
        sp = c.getApplicationContext().getSharedPreferences("ibox_download_pref", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadPreference getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new DownloadPreference(c);
        }
        return sInstance;
    }

    /** Whether downloads start by themselves on Wi-Fi. */
    public boolean isWifiAutoDownload() {
        return sp.getBoolean("wifi_auto", true);
    }

    public void setWifiAutoDownload(boolean on) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        sp.edit().putBoolean("wifi_auto", on).apply();
    }

    /** Whether several downloads may run at once. */
    public boolean isMultiDownloadTask() {
        return sp.getBoolean("multi_task", false);
    }

    public void setMultiDownloadTask(boolean on) {
        sp.edit().putBoolean("multi_task", on).apply();
    }
}
