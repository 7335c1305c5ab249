/*
 * Requests a full-screen video ad and plays it as soon as its material is cached, forwarding show,
 * bar-click, completion, skip and close events to the caller's listener. LoadTTFullVideo builds a
 * real-time-load slot with the requested orientation and starts the request. onFullVideoVsLoad
 * stores the ad and attaches the interaction listener, and the caching callback that receives the
 * ad then shows it on the Activity given to the load. onDestroy only drops the stored reference.
 */
package com.zenvivel.toutiaolibrary;

import android.app.Activity;

import api.ttfullvideo.FullVideo_API_TT;

import com.bykv.vk.openvk.TTAdLoadType;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;

public class TT_FullVideo extends FullVideo_API_TT{

    private TTVfNative mTTAdNative;
    private TTFullVideoObject mTTFullScreenVideoOb;

    @Override
    public void LoadTTFullVideo(final Activity context, String csjAppId, String codeId, int tt_count, int downloadType, boolean isDebug, int orientation, final TTFullVideoListener ttListener) {

        // A null or blank app id ends the call with no request and no callback.
        if (csjAppId == null || csjAppId.trim().equals("")) {
            return;
        }
        //step2:创建TTVfNative对象
        TTVfManager mTTAdManager = TTManagerHolder.get();
        // Without a manager the listener gets onError with code 666 and nothing is loaded.
        if (mTTAdManager != null) {
            mTTAdNative = mTTAdManager.createVfNative(context.getApplicationContext());

            //step3:创建全屏广告请求参数VfSlot
            VfSlot adSlot = new VfSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setAdLoadType(TTAdLoadType.LOAD) //实时加载
                    .setOrientation(orientation) //期望视频的播放方向
                    .build();

            // Only 1 changes the download type; other values keep the slot's default.
            if (downloadType == 1) { // 是否直接下载
                adSlot.setDownloadType(1);
            }
            //step4:请求广告
            mTTAdNative.loadFullVideoVs(adSlot, new TTVfNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    ttListener.onError(code, message);
                }

                @Override
                public void onFullVideoVsLoad(TTFullVideoObject ad) {
                    // The ad is kept in mTTFullScreenVideoOb, and the listener set here passes
                    // each playback event one-to-one to ttListener.
                    mTTFullScreenVideoOb = ad;
                    mTTFullScreenVideoOb.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {

                        @Override
                        public void onShow() {
                            ttListener.onObShow();
                        }

                        @Override
                        public void onVideoBarClick() {
                            ttListener.onObVideoBarClick();
                        }

                        @Override
                        public void onVideoComplete() {
                            ttListener.onVideoComplete();
                        }

                        @Override
                        public void onSkippedVideo() {
                            ttListener.onSkippedVideo();
                        }

                        @Override
                        public void onClose() {
                            ttListener.onObClose();
                        }
                    });

                }

                // The caching callback with no argument does nothing; playback starts only from
                // the overload that receives the ad.
                @Override
                public void onFullVideoCached() {

                }

                //素材缓存完成后直接展示
                @Override
                public void onFullVideoCached(TTFullVideoObject ad) {
                    // Plays on the Activity passed to LoadTTFullVideo, so the caller never has to
                    // make a separate show call.
                    ad.showFullVideoVs(context);
                }
            });
        } else {
            ttListener.onError(666, "TTVfManager is null  可能原因sdk未初始化成功");
        }
    }

    @Override
    public void onDestroy() {
        // Clears only the stored reference; the ad object itself gets no release call here.
        mTTFullScreenVideoOb = null;
    }
}
