// Stand-in for the outside ad SDK (com.bykv.vk.openvk): the splash "click-eye" (shrink to a corner)
// callbacks.
package com.bykv.vk.openvk;

public interface ISplashClickEyeListener {

    boolean isSupportSplashClickEye(boolean support);

    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();
}
