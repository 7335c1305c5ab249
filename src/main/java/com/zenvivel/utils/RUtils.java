/*
 * Looks up resource ids by name in the package named by Utilities.sMainProcessName and loads
 * strings and drawables by those names.
 */
package com.zenvivel.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class RUtils {

    public static int getDrawableIdentifier(String identifierName) {
        return getIdentifier(identifierName, "drawable");
    }

    public static int getStringIdentifier(String identifierName) {
        return getIdentifier(identifierName, "string");
    }

    public static int getLayoutIdentifier(String identifierName) {
        return getIdentifier(identifierName, "layout");
    }

    private static int getIdentifier(String identifierName, String type) {
        String packageName = Utilities.sMainProcessName;
        Resources r = Utilities.getApplicationContext().getResources();
        int indentify = r.getIdentifier(identifierName, type, packageName);
        // getIdentifier returns 0 when nothing matches; that becomes -1, so callers test for a
        // positive id.
        indentify = indentify > 0 ? indentify : -1;
        return indentify;
    }

    public static String getStringByIdentifier(String identifier) {
        String result = null;
        int resId = getStringIdentifier(identifier);
        // A missing name gives null without a load; a load failure is printed and also gives null.
        if (resId > 0) {
            try {
                result = Utilities.getApplicationContext().getString(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Drawable getDrawableByIdentifier(String identifier) {
        Drawable drawable = null;
        int resId = getDrawableIdentifier(identifier);
        // Same rule as getStringByIdentifier: missing or failing resources give null.
        if (resId > 0) {
            try {
                drawable = Utilities.getApplicationContext().getResources().getDrawable(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }
}
