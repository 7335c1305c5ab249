/*
 * Shared constants and lookups for downloading the companion clock app and for recognizing clock
 * and calendar apps by package name.
 */
package com.zenvivel.weather.util;

import android.os.Environment;

import java.io.File;

public class ConstantUtils {
    /**
     * Ten days in milliseconds, 1000*60*60*24*10 = 864,000,000; the long literals keep the product
     * from overflowing int.
     */
    public static final long CLOCK_APK_INVALIDE_TIMES = 1000l * 60l * 60l * 24l * 10l;
    public static final int HOUR_SECONDS = 3600;
    public static final String CLOCK_PACKAGE_NAME = "com.zenvivel.clock";
    public static final String CLOCK_APK_DOWLOAD_URL = "http://downloads.example:16030/clock-apk";
    public static final String CLOCK_APP_FILE_NAME = "zuimei.apk";
    public static String getClockDownloadPath(){
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates the public Downloads directory if it is absent. The result is ignored, so a
        // failed creation only surfaces when the file is written.
        file.mkdirs();
        file = new File(file, CLOCK_APP_FILE_NAME);
        return file.getAbsolutePath();
    }
    
    public static String[] getKnownClockPackageNames(){
        // A new array on every call, so callers may modify it without affecting anyone else.
        return new String []{
            "com.zenvivel.clock",
            "com.android.deskclock",
            "com.sec.android.app.clockpackage",
            "com.lenovomobile.deskclock",
            "com.android.alarmclock",
            "com.lge.clock",
            "com.sonyericsson.organizer",
            "com.yulong.android.xtime",
            "com.oppo.alarmclock"
        };
    }
    
    public static String [] getKnownCalendarPackageNames(){
        return new String []{
            "com.android.calendar",
            "com.lenovo.android.calendar",
            "com.lenovo.app.Calendar",
            "com.yulong.android.calendar",
            "com.lenovo.calendar"
        };
    }
}
