/*
 * Loads express feed ads and renders the first one into the caller's container as soon as it
 * arrives. LoadTTExpress builds the slot and sends the request. The load callback stores the ad in
 * ttOb, and bindObListener attaches the event listener, calls render() and then adds a dislike
 * callback that removes and hides the container. Events reach the caller's TTExpressListener, and
 * expressDestroy releases the stored ad.
 */
package com.zenvivel.toutiaolibrary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import api.ttfeed.Express_API_TT;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;

import java.util.List;

public class TT_Express extends Express_API_TT {

    private TTNtExpressObject ttOb;
    private TTVfNative mTTAdNative;

    @Override
    public void LoadTTExpress(final Context context, String csjAppId, String codeId, int expressWidth, int express_height, int tt_count, int downloadType, boolean isDebug, final ViewGroup container, final TTExpressListener ttListener) {

        // A null or blank app id returns at once, with no request made and no listener callback.
        if (csjAppId == null || csjAppId.trim().equals("")) {
            return;
        }

        //step2:创建TTVfNative对象
        TTVfManager mTTAdManager = TTManagerHolder.get();
        // If the manager is missing, the request is skipped and onError is reported with code 666.
        if (mTTAdManager != null) {
            mTTAdNative = mTTAdManager.createVfNative(context.getApplicationContext());

            //step3:创建广告请求参数VfSlot
            VfSlot adSlot = new VfSlot.Builder()
                    .setCodeId(codeId)//广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setExpressViewAcceptedSize(expressWidth, express_height)  //期望视图渲染的宽高
                    .setAdCount(tt_count) //请求广告数量
                    .build();

            // Only 1 switches the download type; other values keep the default.
            if (downloadType == 1) { // 是否直接下载
                adSlot.setDownloadType(1);
            }

            //step4:请求广告，加载到广告后绑定监听并渲染
            mTTAdNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {
                @Override
                public void onError(int code, String message) {
                    ttListener.onError(code, message);
                }

                @Override
                public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                    ttListener.onLoad(ads.size());
                    // Only the first ad is used, whatever tt_count requested, while onLoad still
                    // receives the total count.
                    ttOb = ads.get(0);
                    bindObListener(context, ttOb, container, ttListener);
                }
            });
        } else {
            ttListener.onError(666, "TTVfManager is null  可能原因sdk未初始化成功");
        }
    }

    private void bindObListener(final Context context, TTNtExpressObject ad, final ViewGroup container, final TTExpressListener ttListener) {
        ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
            @Override
            public void onShow(View view, int type) {
                ttListener.onObShow(type);
            }

            @Override
            public void onClicked(View view, int type) {
                ttListener.onObClicked(type);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ttListener.onRenderFail(msg, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高
                ttListener.onRenderSuccess();
                // Clearing the container first keeps one ad view in it after each successful
                // render.
                container.removeAllViews();
                container.addView(view);
            }
        });
        ad.render();
        // The dislike callback is set after render() is called, using the same context passed to
        // LoadTTExpress.
        bindDislike(context, ad, container);
    }


    private void bindDislike(Context context, TTNtExpressObject ad, final ViewGroup container) {
        // A context that is not an Activity, such as an application context, gets no dislike
        // callback at all.
        if (context instanceof Activity) {
            //使用默认dislike弹出样式
            ad.setDislikeCallback((Activity) context, new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    container.removeAllViews();
                    // Besides removing the ad view, hides the container so it takes no layout
                    // space.
                    container.setVisibility(View.GONE);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    public void expressDestroy() {
        // Safe to call before any load, since it only acts on an ad that ttOb still holds.
        if (ttOb != null) {
            ttOb.destroy();
        }
    }
}
