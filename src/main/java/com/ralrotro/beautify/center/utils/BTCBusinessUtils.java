package com.ralrotro.beautify.center.utils;

import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeHelper;

public class BTCBusinessUtils {

    /** Opens the app pkg in Google Play (its app, else its web page). */
    public static void openGooglePlayByPkg(String pkg, boolean fromActivity) {
        BTCThemeHelper.openGooglePaly(pkg);
    }
}
