/*
 * Loads banner express ads through the manager from TTManagerHolder and shows the first one in the
 * caller's container. loadTTBanner builds the slot and starts the request. Its load callback keeps
 * the first ad in ttOb and passes it to bindObListener, which attaches the interaction listener,
 * starts rendering and then wires the dislike callback. Every event is forwarded to the caller's
 * TTBannerListener, and expressDestroy releases whatever ad ttOb holds at that moment.
 */
package com.zenvivel.toutiaolibrary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import api.ttbanner.Banner_API_TT;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;

import java.util.List;

public class TT_Banner extends Banner_API_TT {

    private TTVfNative mTTVfNative;
    /**
     * The ad from the latest successful load, shared by bindDislike and expressDestroy; it is null
     * until a load succeeds.
     */
    private TTNtExpressObject ttOb;

    @Override
    public void loadTTBanner(final Context context, String csjAppId, String codeId, int expWidth, int expHeight, int downloadType, boolean isDebug, final ViewGroup container, int tt_count, final TTBannerListener tt_listener) {

        // A null or blank app id ends the call silently: no request is made and the listener gets
        // no callback.
        if (csjAppId == null || csjAppId.trim().equals("")) {
            return;
        }
        TTVfManager mTTAdManager = TTManagerHolder.get();
        // With no manager, nothing is requested and the listener gets onError with code 666.
        if (mTTAdManager != null) {
            //step2:创建TTVfNative对象
            mTTVfNative = mTTAdManager.createVfNative(context.getApplicationContext());
            //step3:创建广告请求参数VfSlot
            VfSlot adSlot = new VfSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setExpressViewAcceptedSize(expWidth, expHeight)
                    .setAdCount(tt_count) //请求广告数量
                    .build();

            // Only the value 1 changes the download type; any other value leaves the slot's
            // default.
            if (downloadType == 1) { // 是否直接下载
                adSlot.setDownloadType(1);
            }

            //step4:请求广告，对请求回调的广告作渲染处理
            mTTVfNative.loadBnExpressVb(adSlot, new TTVfNative.NtExpressVfListener() {
                @Override
                public void onError(int code, String message) {
                    tt_listener.onError(code, message);
                }

                @Override
                public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                    tt_listener.onLoad(ads.size());
                    // Only the first ad is kept and rendered, even when tt_count asked for more,
                    // while onLoad still reports the full count.
                    ttOb = ads.get(0);
                    bindObListener(context, ttOb, container, tt_listener);
                }

            });
        } else {
            tt_listener.onError(666, "TTVfManager is null  可能原因sdk未初始化成功");
        }
    }

    private void bindObListener(final Context context, TTNtExpressObject ad, final ViewGroup container, final TTBannerListener tt_listener) {
        ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onShow(View view, int type) {
                tt_listener.onObShow(type);
            }

            @Override
            public void onClicked(View view, int type) {
                tt_listener.onObClicked(type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                tt_listener.onRenderFail(msg, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高
                tt_listener.onRenderSuccess();
                // The container is emptied first, so a repeated render shows one banner rather
                // than a stack of them.
                container.removeAllViews();
                container.addView(view);
            }
        });
        ad.render();
        // The dislike callback is bound right after render() is called, and the load's context is
        // cast to FragmentActivity here, so callers have to pass one.
        bindDislike((FragmentActivity) context, container);
    }

    @Override
    public void bindDislike(final FragmentActivity activity, final ViewGroup container) {
        // Does nothing before an ad has loaded; choosing a dislike reason clears the container but
        // leaves the ad object alive.
        if (ttOb != null) {
            ttOb.setDislikeCallback(activity, new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    container.removeAllViews();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {

                }
            });
        }
    }

    @Override
    public void expressDestroy() {
        if (ttOb != null) {
            ttOb.destroy();
        }
    }
}
