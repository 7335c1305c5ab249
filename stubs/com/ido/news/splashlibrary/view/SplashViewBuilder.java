// Stand-in for the splash-ad SDK (not on Maven Central): collects the settings of one splash ad.
package com.ido.news.splashlibrary.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ido.news.splashlibrary.callback.SplashCallback;

public class SplashViewBuilder {

    final Activity activity;
    FrameLayout container;
    String positionId;
    String appId;
    String codeId;
    boolean showSkip;
    boolean debug;
    SplashCallback callback;

    public SplashViewBuilder(Activity activity) {
        this.activity = activity;
    }

    public SplashViewBuilder setContainer(FrameLayout container) {
        this.container = container;
        return this;
    }

    public SplashViewBuilder setPositionId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public SplashViewBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public SplashViewBuilder setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public SplashViewBuilder setShowSkip(boolean showSkip) {
        this.showSkip = showSkip;
        return this;
    }

    public SplashViewBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SplashViewBuilder setCallback(SplashCallback callback) {
        this.callback = callback;
        return this;
    }

    public SplashView build() {
        return new SplashView(callback);
    }
}
