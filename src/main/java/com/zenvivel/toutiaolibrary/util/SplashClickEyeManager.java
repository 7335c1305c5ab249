package com.zenvivel.toutiaolibrary.util;

import android.content.Context;
import android.view.View;

import com.bykv.vk.openvk.TTSphObject;

/**
 * Keeps the loaded splash ad, its view and the corner it shrinks to ("click-eye") after the splash
 * screen closes, for the screen that shows it next. One per process.
 */
public class SplashClickEyeManager {

    private static SplashClickEyeManager sInstance;

    private boolean mSupportSplashClickEye;
    private TTSphObject mSplashAd;
    private View mSplashView;
    private int mClickEyePosition;

    public static synchronized SplashClickEyeManager getInstance() {
        if (sInstance == null) {
            sInstance = new SplashClickEyeManager();
        }
        return sInstance;
    }

    public void setSupportSplashClickEye(boolean support) {
        mSupportSplashClickEye = support;
    }

    public boolean isSupportSplashClickEye() {
        return mSupportSplashClickEye;
    }

    public void setSplashInfo(Context context, TTSphObject splashAd, View splashView, int clickEyePosition) {
        mSplashAd = splashAd;
        mSplashView = splashView;
        mClickEyePosition = clickEyePosition;
    }

    public void clearSplashStaticData() {
        mSplashAd = null;
        mSplashView = null;
        mClickEyePosition = 0;
    }
}
