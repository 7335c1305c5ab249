package com.zenvivel.utils;

import android.content.Context;

/** The application's context, for code that has none at hand. */
public class ContextHolder {

    private static Context sContext;

    public static Context getContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sContext;
    }
}
