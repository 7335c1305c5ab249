package com.zenvivel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtils {

    /** Manifest meta-data key that names the release channel. */
    public static final String KEY_CHANNEL = "UMENG_CHANNEL";
    /** Channel reported when the manifest names none. */
    public static final String DEFAULT_CHANNEL = "Unknown";

    /**
     * 获取渠道名. Read from the application's meta-data; a numeric value is returned as its text.
     */
    @SuppressWarnings("deprecation")
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(KEY_CHANNEL);
                if (value != null && !String.valueOf(value).trim().isEmpty()) {
                    return String.valueOf(value).trim();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }
}
