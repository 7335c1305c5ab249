// Stand-in for the splash-ad SDK (not on Maven Central): one splash ad; there is no ad source, so it never fills.
package com.ido.news.splashlibrary.view;

import android.os.Handler;
import android.os.Looper;

import com.ido.news.splashlibrary.callback.SplashCallback;

public class SplashView {

    private final SplashCallback callback;

    SplashView(SplashCallback callback) {
        this.callback = callback;
    }

    /** Answers onFailed (no fill) through the main looper. */
    public void show() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
