package com.dt.idobox.beaMgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import api.toolbox.BeautyApi_toolbox;
import api.toolbox.BeautyCenter_toolbox;

import common.iSDK_Constance;

/**
 * The box's entry to the beauty center: its router sets the center up for the host app, then the
 * box's own beauty-center screen (BeaActivity) opens.
 */
public class BeaUMgr {

    /** The title bar's colour in BeaActivity; 0 keeps the layout's. */
    public static int sTitleColor;
    private static String sAppTagNameBeauty;

    public static void startBeautyCenter(Context c) {
        iSDK_Constance.mAppContext = c.getApplicationContext();
        BeautyApi_toolbox api = BeautyApi_toolbox.getInstance();
        if (api != null) {
            api.init(c);
            sAppTagNameBeauty = ((BeautyCenter_toolbox) api).appName;
            Intent intent = new Intent(c, BeaActivity.class);
            if (!(c instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            c.startActivity(intent);
        }
    }

    /** The host app's name for the store ("dtWeather" in the weather app), set by startBeautyCenter. */
    public static String getAppTagNameBeauty() {
        return sAppTagNameBeauty;
    }
}
