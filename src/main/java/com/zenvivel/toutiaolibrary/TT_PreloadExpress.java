/*
 * Splits loading from showing for an express feed ad. LoadTTExpress requests one ad and only
 * stores it in ttOb. showExpress later attaches the interaction listener, renders the stored ad
 * and puts its view into a container. ttOb is the state these methods share, so showExpress,
 * bindDislike and expressDestroy act on whatever the last successful load kept. Before any load,
 * showExpress reports an error and the other two do nothing.
 */
package com.zenvivel.toutiaolibrary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import api.ttfeed.PreloadExpress_API_TT;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;

import java.util.List;

public class TT_PreloadExpress extends PreloadExpress_API_TT {

    private TTNtExpressObject ttOb;
    private TTVfNative mTTAdNative;

    @Override
    public void LoadTTExpress(final Context context, String csjAppId, String codeId, int expressWidth, int express_height, int tt_count, int downloadType, boolean isDebug, final TTExpressLoadListener ttListener) {

        // A null or blank app id returns silently: no request and no callback.
        if (csjAppId == null || csjAppId.trim().equals("")) {
            return;
        }
        //创建TTVfNative对象
        TTVfManager mTTAdManager = TTManagerHolder.get();
        // A missing manager leads to onError with code 666 instead of a request.
        if (mTTAdManager != null) {
            mTTAdNative = mTTAdManager.createVfNative(context.getApplicationContext());
            // The ad count is fixed at 1 here, so tt_count has no effect on the request.
            VfSlot adSlot = new VfSlot.Builder()
                    .setCodeId(codeId)//广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setExpressViewAcceptedSize(expressWidth, express_height)  //期望view的宽高
                    .setAdCount(1) //请求广告数量
                    .build();

            // Only 1 changes the download type; other values leave the slot's default.
            if (downloadType == 1) { // 是否直接下载
                adSlot.setDownloadType(1);
            }
            //step4:请求广告，加载到广告后先保存，展示时再渲染
            mTTAdNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {

                @Override
                public void onError(int code, String message) {
                    ttListener.onError(code, message);
                }

                @Override
                public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                    // The ad is stored without rendering. ttOb is set before onLoad fires, so the
                    // listener can call showExpress from inside onLoad.
                    ttOb = ads.get(0);
                    ttListener.onLoad(ads.size());
                }
            });
        } else {
            ttListener.onError(666, "TTVfManager is null  可能原因sdk未初始化成功");
        }
    }

    @Override
    public void bindDislike(final FragmentActivity activity, final ViewGroup container) {
        if (ttOb != null) {
            ttOb.setDislikeCallback(activity, new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Choosing a dislike reason clears the container; the ad object stays in ttOb.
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
        // Does nothing if no ad was ever stored.
        if (ttOb != null) {
            ttOb.destroy();
        }
    }

    @Override
    public void showExpress(final ViewGroup container, final TTExpressInteractionListener listener) {
        if (ttOb != null) {
            ttOb.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                @Override
                public void onShow(View view, int type) {
                    listener.onObShow(type);
                }

                @Override
                public void onClicked(View view, int type) {
                    listener.onObClicked(type);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // Render failures reach the caller through onError, with msg and code
                    // reordered into the (code, message) form.
                    listener.onError(code, msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    //返回view的宽高
                    listener.onRenderSuccess();
                    // The container is emptied before adding, so repeated shows leave a single ad
                    // view.
                    container.removeAllViews();
                    container.addView(view);
                }
            });
            // The render result arrives later through onRenderSuccess or onRenderFail above.
            ttOb.render();
        } else {
           // Called before a successful load, the listener gets onError with code 666 instead of a
           // render.
           listener.onError(666,"TTNativeExpressOb is null");
        }
    }
}
