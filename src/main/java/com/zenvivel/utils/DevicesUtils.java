package com.zenvivel.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class DevicesUtils {

    private static ActivityManager activityManager() {
        return (ActivityManager) Utilities.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** The heap one app may use, in MB (ActivityManager's memory class). */
    public static int getHeapSize() {
        return activityManager().getMemoryClass();
    }

    public static boolean lowMemoryDevices() {
        return activityManager().isLowRamDevice();
    }

    /** Maker, model, Android release and API level, e.g. "Google Pixel 7, Android 14 (API 34)". */
    public static String getDeviceDescription() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
