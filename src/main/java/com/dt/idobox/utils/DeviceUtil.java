/*
 * Static helpers that read device facts: the default locale's language code, the model string, the
 * Wi-Fi MAC address and the free space on external storage.
 */
package com.dt.idobox.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class DeviceUtil {

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getLocalMacAddress(Context c) {
        try {
            // Any exception on the way, such as a missing Wi-Fi service, ends in the empty string
            // instead of an error.
            return ((WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** Free space on the external storage in KB, or -1 when none is mounted. */
    public static long getSdCardHaveSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Bytes are divided down to whole KB, so 1,500 free bytes give 1.
        return fs.getAvailableBytes() / 1024;
    }
}
