package com.lanvenor.autoupdater.utils;

import android.content.Context;

/** Resource ids looked up by name in the app's package (the library has no R of its own). */
public class LayoutResIDUtils {

    public static int getStringResIDByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
