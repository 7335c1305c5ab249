/*
 * Presents a GDT native ad as the importTX SDKBeanAPI_NativeData type. Code typed against that
 * interface can then read the ad's title, description, image URLs and app details, and report
 * views and clicks, while the wrapper holds nothing but the one ref.
 */
package api.beautyC.importGDT.bean;

import android.view.View;

import api.beautyC.importTX.bean.SDKBeanAPI_NativeData;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Wraps a GDT NativeADDataRef as SDKBeanAPI_NativeData. Each call is passed straight through to
 * that ref.
 */
public class SDKBean_NativeADData implements SDKBeanAPI_NativeData {

    /**
     * Read on every call rather than copied, so reassigning this public field changes what all
     * later calls return; a null value makes them throw NullPointerException.
     */
    public NativeADDataRef nativeADDataRef;

    /**
     * Keeps the ref as given, with no null check.
     */
    public SDKBean_NativeADData(NativeADDataRef nativeADDataRef) {
        this.nativeADDataRef = nativeADDataRef;
    }

    @Override
    public String getTitle() {
        return nativeADDataRef.getTitle();
    }

    @Override
    public String getDesc() {
        return nativeADDataRef.getDesc();
    }

    @Override
    public String getIconUrl() {
        return nativeADDataRef.getIconUrl();
    }

    @Override
    public String getImgUrl() {
        return nativeADDataRef.getImgUrl();
    }

    @Override
    public boolean isAPP() {
        return nativeADDataRef.isAPP();
    }

    @Override
    public void onExposured(View view) {
        nativeADDataRef.onExposured(view);
    }

    @Override
    public void onClicked(View view) {
        nativeADDataRef.onClicked(view);
    }

    @Override
    public int getAPPStatus() {
        return nativeADDataRef.getAPPStatus();
    }

    @Override
    public int getProgress() {
        return nativeADDataRef.getProgress();
    }

    @Override
    public long getDownloadCount() {
        return nativeADDataRef.getDownloadCount();
    }

    @Override
    public int getAPPScore() {
        return nativeADDataRef.getAPPScore();
    }

    @Override
    public double getAPPPrice() {
        return nativeADDataRef.getAPPPrice();
    }
}
