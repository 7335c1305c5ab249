package com.zenvivel.utils;

import android.widget.Toast;

/** Shows a toast on the library's application context. */
public class ToastUtil {

    public static void show(int resId, int duration) {
        Toast.makeText(Utilities.getApplicationContext(), resId, duration).show();
    }

    public static void show(String text, int duration) {
        Toast.makeText(Utilities.getApplicationContext(), text, duration).show();
    }
}
