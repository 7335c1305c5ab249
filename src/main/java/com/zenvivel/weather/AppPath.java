/*
 * Builds paths for a shared weather image and an icon directory, preferring the external files
 * directory "image".
 */
package com.zenvivel.weather;

import android.content.Context;

import com.zenvivel.weather.util.AppUtils;

import java.io.File;

public class AppPath {

    public static final String WEATHER_SHARE_IMAGE_NAME = "zenvivel_weather_share.png";

    /**
     * Returns null if external storage is unavailable or the directory cannot be found or created;
     * the file itself is not created.
     */
    public static String createWeatherShareImagePath(Context context) {
        if (AppUtils.isExternalStorageAvailable()) {
            File dir = context.getExternalFilesDir("image");
            if (dir != null && (dir.exists() || dir.mkdirs())) {
                File shareImageFile = new File(dir, WEATHER_SHARE_IMAGE_NAME);
                return shareImageFile.getAbsolutePath();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Falls back to internal storage, so it never returns null. The directory is not created, and
     * the trailing slash lets callers append file names.
     */
    public static String createAppIconDirPath(Context context) {
        if (AppUtils.isExternalStorageAvailable()) {
            File dir = context.getExternalFilesDir("image");
            if (dir != null) {
                return dir.getAbsolutePath() + "/icon/";
            }
        }
        File dir = context.getFilesDir();
        return dir.getAbsolutePath() + "/image/icon/";
    }
}
