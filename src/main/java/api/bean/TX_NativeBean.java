package api.bean;

import android.view.View;

import com.qq.e.ads.nativ.NativeADDataRef;

/** Exposes a GDT native ad through API_TX_NativeBean; every method forwards to the wrapped ref. */
public class TX_NativeBean implements API_TX_NativeBean {

    public NativeADDataRef nativeADDataRef;

    public TX_NativeBean(NativeADDataRef nativeADDataRef) {
        this.nativeADDataRef = nativeADDataRef;
    }

    @Override
    public boolean isAPP() {
        return nativeADDataRef.isAPP();
    }

    @Override
    public int getAppStatus() {
        return nativeADDataRef.getAPPStatus();
    }

    @Override
    public int getProgress() {
        return nativeADDataRef.getProgress();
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
    public String getTitle() {
        return nativeADDataRef.getTitle();
    }

    @Override
    public long getDownloadCount() {
        return nativeADDataRef.getDownloadCount();
    }

    @Override
    public String getDesc() {
        return nativeADDataRef.getDesc();
    }

    @Override
    public void onExposured(View view) {
        nativeADDataRef.onExposured(view);
    }

    @Override
    public void onClicked(View view) {
        nativeADDataRef.onClicked(view);
    }
}
