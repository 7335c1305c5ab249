/*
 * Reads the version code through AppInfo using the held application context, so no caller needs a
 * Context; it is 0 if unreadable.
 */
package com.zenvivel.commons.utils;

import com.zenvivel.utils.AppInfo;

public class AppUtils {

    /** The application's version code. */
    public static int getVersionCode() {
        return AppInfo.getVersionCode(Utilities.getApplicationContext());
    }
}
