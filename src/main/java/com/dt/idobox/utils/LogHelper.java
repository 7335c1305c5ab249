/*
 * Thin wrappers over android.util.Log at debug, error and verbose level with a caller-given tag.
 */
package com.dt.idobox.utils;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        // String.valueOf makes a null message log as the text null instead of failing.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
