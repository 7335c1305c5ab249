/*
 * Adapts a GDT NativeADDataRef to API_GDT_NativeADBean. Each accessor and both view callbacks
 * forward to the wrapped ref and return its result unchanged, and the wrapper keeps no state of
 * its own.
 */
package api.bean;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

public class GDT_NativeADBean implements API_GDT_NativeADBean {

    /**
     * Public and not final, so callers may swap the ref. Every method reads it at call time, so a
     * null here makes each call throw NullPointerException.
     */
    public NativeADDataRef      nativeADDataRef;

    /**
     * Stores the ref as given, null included.
     */
    public GDT_NativeADBean(NativeADDataRef nativeADDataRef) {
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
