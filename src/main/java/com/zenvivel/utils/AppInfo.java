/*
 * Answers questions about installed packages through PackageManager and reads the build time from
 * the APK. A failed lookup returns 0 or an empty string instead of throwing, so callers always get
 * a value, even for an uninstalled package. getUmengChannel and getChannel both delegate to
 * ChannelUtils and return the same value.
 */
package com.zenvivel.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppInfo {

    /**
     * 获取本应用的版本号, or 0 if the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            // Uses the int versionCode field, deprecated on newer platforms, which the annotation
            // above silences.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取指定包的版本名, or "" if that package is not installed or has none.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getUmengChannel(Context context) {
        return ChannelUtils.getUmengChannel(context);
    }

    public static String getChannel(Context context) {
        return ChannelUtils.getUmengChannel(context);
    }

    /** Whether the package has that activity (class name in full). */
    public static boolean hasActivity(Context context, String activityClass, String packageName) {
        Intent intent = new Intent().setClassName(packageName, activityClass);
        // An explicit component intent resolves to null when that activity, or the whole package,
        // is absent.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** When this build was made: the time of classes.dex in the installed APK, "" if unreadable. */
    public static String getBuildTime() {
        String apk = Utilities.getApplicationContext().getApplicationInfo().sourceDir;
        // try-with-resources closes the APK even when the entry is missing or the read fails.
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry dex = zip.getEntry("classes.dex");
            // Locale.US keeps Western digits whatever the device language, and the time is shown
            // in the device's default time zone.
            return dex == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(dex.getTime()));
        } catch (IOException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the application declares no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
