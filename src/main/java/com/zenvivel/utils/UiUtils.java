package com.zenvivel.utils;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

/** Screen size and dip/pixel conversion from the application's display metrics. */
public class UiUtils {

    private static DisplayMetrics sMetrics;

    /** A new configuration (rotation, density) is read again on the next call. */
    public static void onConfigurationChanged(Configuration newConfig) {
        sMetrics = null;
    }

    private static DisplayMetrics metrics() {
        if (sMetrics == null) {
            sMetrics = Utilities.getApplicationContext().getResources().getDisplayMetrics();
        }
        return sMetrics;
    }

    public static int getScreenWidthPixels() {
        return metrics().widthPixels;
    }

    public static int dipToPx(int dip) {
        return (int) (dip * metrics().density + 0.5f);
    }

    public static int pxToDip(int px) {
        return (int) (px / metrics().density + 0.5f);
    }
}
