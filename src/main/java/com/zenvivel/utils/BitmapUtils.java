package com.zenvivel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /** Decodes at 2 bytes a pixel (RGB_565, no alpha): half the memory of ARGB_8888. */
    public static final BitmapFactory.Options option565 = new BitmapFactory.Options();

    static {
        option565.inPreferredConfig = Bitmap.Config.RGB_565;
    }
}
