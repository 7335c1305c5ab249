package api.beautyC.importTX.bean;

import android.view.View;

/** A native ad as the beautify center sees it (SDKBean_NativeData and SDKBean_NativeADData wrap GDT's). */
public interface SDKBeanAPI_NativeData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    /** Reports that the ad was shown in view. */
    void onExposured(View view);

    void onClicked(View view);

    int getAPPStatus();

    int getProgress();

    long getDownloadCount();

    int getAPPScore();

    double getAPPPrice();
}
