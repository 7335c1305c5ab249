package com.zenvivel.toutiaolibrary.util;

import android.content.Context;

public class UIUtils {

    /** Pixels to dp on this screen, rounded. */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }
}
