package com.zenvivel.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The application's own package name. */
    public static String getPackageName() {
        return Utilities.getApplicationContext().getPackageName();
    }
}
