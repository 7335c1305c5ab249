/*
 * Requests native ads through the GDT NativeAD SDK and acts as its own listener. loadAD creates
 * one NativeAD with the constructor's context and asks for acceptAdCount ads. When ads arrive, the
 * first ad's image is downloaded into Constants.ICONDIR and the ad is stored on the GlitterVO. The
 * error, no-ad and status callbacks do nothing. The no-argument constructor leaves both the
 * context and the container null.
 */
package com.dt.idobox.glitter.gdt;

import android.content.Context;

import com.dt.idobox.bean.GlitterVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.utils.FileHelper;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public class IBOXGDTManager implements NativeAD.NativeAdListener{

    private Context mContext;
    private int mAdShowCount;
    private NativeAD nativeAD;
    private GlitterVO mBeanContainer;

    /**
     * 构造方法
     */
    public IBOXGDTManager() {}

    public IBOXGDTManager(Context context, GlitterVO beanContainer){
        this.mContext = context;
        this.mBeanContainer = beanContainer;
    }

    /**
     * 请求原生广告
     * @param appId
     * @param posId
     * @param adShowCount
     * @param acceptAdCount
     */
    public void loadAD(String appId, String posId, int adShowCount, int acceptAdCount) {
        this.mAdShowCount = adShowCount;
        // The NativeAD is built only once, so appId and posId passed on later calls are ignored.
        if(nativeAD == null){
            nativeAD = new NativeAD(mContext,appId, posId, this);
        }
        nativeAD.loadAD(acceptAdCount);
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> adList) {
        if(mBeanContainer != null){
            if(adList != null && adList.size() > 0){
                NativeADDataRef nativad = adList.get(0);
                String url = nativad.getImgUrl();
                // The file name is the text after the last slash, so "x/y/icon.png" gives
                // "icon.png". A URL without a slash gives the whole string, since -1 + 1 is 0.
                String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                FileHelper.downFile(nativad.getImgUrl(),Constants.ICONDIR,fileName);
                // Only the first ad is kept. Nothing is stored when the container is null or the
                // list is empty.
                mBeanContainer.nativeADDataRef = nativad;
            }
        }
    }

    @Override
    public void onADError(NativeADDataRef adData, int error) {
    }

    @Override
    public void onADStatusChanged(NativeADDataRef adData) {

    }

    @Override
    public void onNoAD(int error) {
    }
}
