/*
 * Loads a splash ad, hands its view to the caller and records the ad in SplashClickEyeManager.
 * LoadSplash builds or reuses the slot and starts the request with a timeout value. On load it
 * registers a click-eye listener, fetches the manager singleton and forwards interaction events to
 * the SplashListener. It then stores context, ad, view and position in the manager and finally
 * passes the view to onLoaded.
 */
package com.zenvivel.toutiaolibrary;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;

import api.txSplash.Splash_API_TT;

import com.bykv.vk.openvk.ISplashClickEyeListener;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.zenvivel.toutiaolibrary.util.SplashClickEyeManager;
import com.zenvivel.toutiaolibrary.util.UIUtils;

public class TT_Splash extends Splash_API_TT {

    /**
     * Passed as the timeout argument of loadSphVs.
     */
    private final int AD_TIME_OUT = 5000;
    private TTVfNative mTTAdNative;
    /**
     * Built once per instance and then reused, so the codeId and context from later calls do not
     * change it. The button and download settings below go onto this shared slot and stay set.
     */
    private VfSlot adSlot;

    /**
     * Assigned only when a splash ad loads; the click-eye and interaction callbacks read it.
     */
    private SplashClickEyeManager mSplashClickEyeManager;

    @Override
    public void LoadSplash(final Context context, String csjAppId, String codeId, int btnType, int downloadType, final boolean isClickEye, final int clickEyePosition, final SplashListener listener) {

        // A null or blank app id returns with no request and no listener call.
        if (csjAppId == null || csjAppId.trim().equals("")) {
            return;
        }
        //step2:创建TTVfNative对象
        TTVfManager mTTAdManager = TTManagerHolder.get();
        // A missing manager leads to onError with code 666.
        if (mTTAdManager != null) {
            mTTAdNative = mTTAdManager.createVfNative(context.getApplicationContext());

            if(adSlot==null){
                adSlot = new VfSlot.Builder() //创建开屏广告请求参数VfSlot
                        .setCodeId(codeId)//广告位id
                        .setImageAcceptedSize(1080, 1920)
                        .setExpressViewAcceptedSize(UIUtils.px2dip(context, 1080), UIUtils.px2dip(context, 1920))
                        .build();
            }

            // btnType 1 sets splash button type 2; any other value leaves the slot as it was.
            if (btnType == 1) {
                adSlot.setSplashButtonType(2);
            }
            if (downloadType == 1) { // 是否直接下载
                adSlot.setDownloadType(1);
            }
            mTTAdNative.loadSphVs(adSlot, new TTVfNative.SphVfListener() {

                @MainThread
                @Override
                public void onError(int code, String message) {
                    listener.onError(code, message);
                }

                @MainThread
                @Override
                public void onTimeout() {
                    listener.onTimeout();
                }

                @Override
                public void onSphVsLoad(TTSphObject ad) {
                    // A null ad is reported as onError with code -1, and nothing is registered or
                    // returned.
                    if (ad == null) {
                        listener.onError(-1,"TTSplashAd NULL");
                        return;
                    }
                    //获取SplashView
                    final View view = ad.getSplashView();
                    //设置点睛回调
                    ad.setSplashClickEyeListener(new ISplashClickEyeListener() {
                        @Override
                        public boolean isSupportSplashClickEye(boolean b) {
                            Log.e("isSupportSplashClickEye", b + "");
                            // When isClickEye is true, support is forced on; otherwise the SDK's
                            // own flag b is stored. The method returns false either way.
                            if (isClickEye) {
                                mSplashClickEyeManager.setSupportSplashClickEye(true);
                            } else {
                                mSplashClickEyeManager.setSupportSplashClickEye(b);
                            }
                            return false;
                        }

                        @Override
                        public void onSplashClickEyeAnimationStart() {
                        }

                        @Override
                        public void onSplashClickEyeAnimationFinish() {
                        }
                    });

                    // Fetched after the click-eye listener is registered; that listener reads this
                    // field when it is called, not when it is created.
                    mSplashClickEyeManager = SplashClickEyeManager.getInstance();

                    ad.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {

                        @Override
                        public void onClicked(View view, int type) {
                            listener.onClicked(view, type);

                            // A click turns click-eye support off and clears the manager's stored
                            // splash data.
                            mSplashClickEyeManager.setSupportSplashClickEye(false);
                            mSplashClickEyeManager.clearSplashStaticData();

                        }

                        @Override
                        public void onShow(View view, int type) {
                            listener.onShow(view, type);
                        }

                        @Override
                        public void onTimeOver() {
                            listener.onTimeOver();
                        }

                        @Override
                        public void onSkip() {
                            listener.onSkip();
                        }
                    });


                    // The manager receives its data before onLoaded runs, so it is already filled
                    // when the caller gets the view.
                    mSplashClickEyeManager.setSplashInfo(context, ad, view, clickEyePosition);

                    // The caller receives the splash view and has to place it, since this class
                    // adds it to no container.
                    listener.onLoaded(view);
                }

            }, AD_TIME_OUT);
        } else {
            listener.onError(666, "TTVfManager is null  可能原因sdk未初始化成功");
        }
    }
}
