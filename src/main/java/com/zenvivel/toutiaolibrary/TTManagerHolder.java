package com.zenvivel.toutiaolibrary;

import android.content.Context;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;

/**
 * Holds the ad SDK's one-time init. Until doInit has run, get returns null, which the TT_* loaders
 * report as error 666.
 */
public class TTManagerHolder {

    private static boolean sInit;

    public static TTVfManager get() {
        if (!sInit) {
            return null;
        }
        return TTVfSdk.getVfManager();
    }

    public static synchronized void doInit(Context context, String appId, boolean isDebug) {
        if (sInit) {
            return;
        }
        TTVfSdk.init(context, buildConfig(context, appId, isDebug));
        sInit = true;
    }

    private static TTVfConfig buildConfig(Context context, String appId, boolean isDebug) {
        return new TTVfConfig.Builder()
                .appId(appId)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .debug(isDebug)
                .build();
    }
}
