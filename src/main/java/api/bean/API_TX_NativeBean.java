package api.bean;

import android.view.View;

/** A Tencent native ad as the modules see it. getAppStatus: 0 not installed, 1 installed, 2 update, 4 downloading, 8 downloaded, 16 failed. */
public interface API_TX_NativeBean {
    boolean isAPP();

    int getAppStatus();

    int getProgress();

    String getIconUrl();

    String getImgUrl();

    String getTitle();

    long getDownloadCount();

    String getDesc();

    void onExposured(View view);

    void onClicked(View view);
}
