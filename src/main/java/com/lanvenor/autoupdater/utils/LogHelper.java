/*
 * Passes debug, warning and error lines straight to android.util.Log under the caller's tag, with
 * no level filtering.
 */
package com.lanvenor.autoupdater.utils;

import android.util.Log;

public class LogHelper {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
