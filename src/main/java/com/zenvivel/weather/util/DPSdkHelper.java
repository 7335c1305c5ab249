/*
 * Holds one lazily created helper that starts the content SDK from a bundled settings file and
 * builds news-tab widgets. Widget creation only forwards to DPSdk.factory(), so it depends on
 * whatever state init has left in the SDK.
 */
package com.zenvivel.weather.util;

import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;

public final class DPSdkHelper {
    public static volatile DPSdkHelper instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the second check inside the lock stops two threads from each creating one.
     */
    public static DPSdkHelper getInstance() {
        if (instance == null) {
            synchronized (DPSdkHelper.class) {
                if (instance == null) {
                    instance = new DPSdkHelper();
                }
            }
        }
        return instance;
    }

    public void init(Application context) {
        // Debug logging and the SDK's own app log setup are both turned off here.
        DPSdk.init(context, "SDK_Setting_5011458.json", new DPSdkConfig.Builder()
                .debug(false) // 日志开关
                .needInitAppLog(false) // 是否需要接入字节数据统计。
                .initListener(new DPSdkConfig.InitListener() {
                    @Override
                    public void onInitComplete(boolean isSuccess) {
                        // The outcome is only logged; callers of init are not told whether startup
                        // failed.
                        Log.e("DPHolder", "init result=" + isSuccess);
                    }
                })
                .build());

    }

    public IDPWidget createNewsWidget(DPWidgetNewsParams params) {
        return getFactory().createNewsTabs(params);
    }

    public final IDPWidgetFactory getFactory() {
        return DPSdk.factory();
    }
}
