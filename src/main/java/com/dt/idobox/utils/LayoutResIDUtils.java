/*
 * Finds resource IDs in the app's own package by resource name and type through
 * Resources.getIdentifier; each typed getter only fixes the type string.
 */
package com.dt.idobox.utils;

import android.content.Context;

/** Looks resources up by name in the app's package. */
public class LayoutResIDUtils {

    private static int get(Context c, String name, String type) {
        // Returns 0 when no resource of that name and type exists.
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int getLayoutResIDByName(Context c, String name) {
        return get(c, name, "layout");
    }

    public static int getIdResIDByName(Context c, String name) {
        return get(c, name, "id");
    }

    public static int getStringResIDByName(Context c, String name) {
        return get(c, name, "string");
    }

    public static int getDrawableResIDByName(Context c, String name) {
        return get(c, name, "drawable");
    }

    public static int getStyleResIDByName(Context c, String name) {
        return get(c, name, "style");
    }

    public static String getStringByStringResIDByName(Context c, String name) {
        // An unknown name gives ID 0, and getString then throws Resources.NotFoundException.
        return c.getString(getStringResIDByName(c, name));
    }
}
