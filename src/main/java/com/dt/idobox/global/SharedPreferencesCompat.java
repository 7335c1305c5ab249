package com.dt.idobox.global;

import android.content.SharedPreferences;

/** Writes preferences without blocking the caller. */
public class SharedPreferencesCompat {
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
