/*
 * Shows a toast at once with the caller's text and length; nothing keeps a reference to it.
 */
package com.zenvivel.weather.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /** duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
    public static void toast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
