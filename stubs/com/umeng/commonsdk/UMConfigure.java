// Stand-in for the outside analytics SDK's setup class (com.umeng.commonsdk). It keeps the
// settings it is given; nothing leaves the device.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String sAppKey;
    private static String sChannel;
    private static boolean sInitialized;
    private static boolean sLogEnabled;
    private static Boolean sPolicyGranted;

    public static synchronized void preInit(Context context, String appKey, String channel) {
        sAppKey = appKey;
        sChannel = channel;
    }

    public static synchronized void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sInitialized = true;
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static synchronized void submitPolicyGrantResult(Context context, boolean granted) {
        sPolicyGranted = granted;
    }
}
