// Stand-in for the splash-ad SDK (not on Maven Central): outcome of one splash ad.
package com.ido.news.splashlibrary.callback;

public interface SplashCallback {
    void onSuccess();

    void onFailed();

    void onSkip();

    void onClick();
}
