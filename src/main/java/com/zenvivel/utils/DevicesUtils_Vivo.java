/*
 * Detects Vivo-branded devices, checks whether the vendor security package is installed and
 * launches its whitelist activity.
 */
package com.zenvivel.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

public class DevicesUtils_Vivo {

    public static final String VALUE_VIVO_SECURITY_PKG = "com.iqoo.secure";

    private static Boolean isVivoDevice = null;
    public static Boolean isVivoDevice() {
        if (isVivoDevice == null) {
            // Compared case-sensitively against Build.BRAND and cached after the first call.
            isVivoDevice = Build.BRAND.equals("vivo");
        }
        return isVivoDevice;
    }

    public static void toWhiteListPage() {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName(VALUE_VIVO_SECURITY_PKG, "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");

        intent.setComponent(cn);
        // Required because the activity is started from the application context rather than from
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utilities.getApplicationContext().startActivity(intent);
    }

    public static boolean isSecurityInstall() {
        return PackageUtils.isPkgInstalled(Utilities.getApplicationContext(), VALUE_VIVO_SECURITY_PKG);
    }
}
