/*
 * Blurs a bitmap in place through a native library that is loaded once, when the class
 * initialises, or only dims it if that load failed. The static block stores the result in loaded.
 * Each public blur method checks that flag to choose either its own native routine or the shared
 * fallback, so a load failure is caught here rather than thrown to callers.
 */
package com.zenvivel.commons;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zenvivel.commons.utils.DevicesUtils;
import com.zenvivel.debug.DebugLog;

public class Native {
    static boolean loaded;
    static {
        // Catching Throwable also covers UnsatisfiedLinkError, which is an Error and not an
        // Exception. The flag then stays false and every blur call takes the fallback.
        try {
            System.loadLibrary("common");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
            DebugLog.logError("could not load library", e);
            DebugLog.logError("----------------------------------------------------------"
                    + DevicesUtils.getDeviceDescription(), null);
            DebugLog.logError("----------------------------------------------------------", null);
        }
    }

    public static void gingerBlur(Bitmap inBitmap, int radius) {
        if (loaded) {
            a(inBitmap, radius);
        } else {
            fallbackBlur(inBitmap);
        }
    }

    public static void simpleBlur(Bitmap inBitmap, int radius) {
        if (loaded) {
            b(inBitmap, radius);
        } else {
            fallbackBlur(inBitmap);
        }
    }

    public static void stackBlur(Bitmap inBitmap, int radius) {
        if (loaded) {
            c(inBitmap, radius);
        } else {
            fallbackBlur(inBitmap);
        }
    }

    // Without the native library the bitmap is only dimmed
    private static void fallbackBlur(Bitmap bmp) {
        // Draws black at about half alpha over the pixels, so the radius is ignored on this path.
        // Canvas needs a mutable bitmap here.
        new Canvas(bmp).drawColor(0x80000000);
    }

    private native static void a(Bitmap bmp, int radius);
    private native static void b(Bitmap bmp, int radius);
    private native static void c(Bitmap bmp, int radius);
}
