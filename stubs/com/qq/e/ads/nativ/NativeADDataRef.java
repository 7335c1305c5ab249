// Stand-in for the GDT (Tencent ads) native-ad data, not on Maven Central; the loader stand-in hands out none.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    int getProgress();

    long getDownloadCount();

    int getAPPScore();

    double getAPPPrice();

    void onExposured(View view);

    void onClicked(View view);
}
