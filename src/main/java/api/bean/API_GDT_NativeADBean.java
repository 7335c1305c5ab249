package api.bean;

import android.view.View;

/** A GDT native ad as the modules see it (GDT_NativeADBean wraps the SDK's). */
public interface API_GDT_NativeADBean {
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
