/*
 * Logs a debug message under the fixed tag idobox; a null message is logged as the text null.
 */
package com.dt.idobox.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("idobox", String.valueOf(msg));
    }
}
