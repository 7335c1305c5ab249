/*
 * Returns the display's density scale factor, which converts dp to pixels.
 */
package com.zenvivel.weather.util;

import android.content.Context;

public class ScreenUtils {
    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }
}
