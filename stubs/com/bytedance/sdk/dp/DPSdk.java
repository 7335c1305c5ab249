// Stand-in for the ByteDance news-feed (DP) SDK (not on Maven Central): entry point; the feed has no content source, so widgets show an empty list.
package com.bytedance.sdk.dp;

import android.content.Context;

public final class DPSdk {

    private static final IDPWidgetFactory FACTORY = new DPWidgetFactory();

    private DPSdk() {
    }

    /** Nothing to set up here: reports success to the config's listener. */
    public static void init(Context context, String configName, DPSdkConfig sdkConfig) {
        if (sdkConfig != null && sdkConfig.initListener != null) {
            sdkConfig.initListener.onInitComplete(true);
        }
    }

    public static IDPWidgetFactory factory() {
        return FACTORY;
    }
}
