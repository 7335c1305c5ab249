package com.zenvivel.utils;

import android.os.Looper;

public class ThreadUtils {

    /** Throws unless called on the main (UI) thread. */
    public static void ensureUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the UI thread, not " + Thread.currentThread().getName());
        }
    }
}
