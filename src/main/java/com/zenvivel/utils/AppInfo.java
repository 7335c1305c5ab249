package com.zenvivel.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppInfo {

    /**
     * 获取本应用的版本号, or 0 if the package cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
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

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Whether the package has the activity className. */
    public static boolean hasActivity(Context context, String className, String packageName) {
        Intent intent = new Intent().setComponent(new ComponentName(packageName, className));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
