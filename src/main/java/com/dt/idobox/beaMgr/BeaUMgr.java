package com.dt.idobox.beaMgr;

import android.content.Context;

import api.toolbox.BeautyApi_toolbox;

/** The box's entry to the beauty center (through its router; nothing opens while none is built). */
public class BeaUMgr {

    public static void startBeautyCenter(Context c) {
        BeautyApi_toolbox api = BeautyApi_toolbox.getInstance();
        if (api != null) {
            api.init(c);
            api.showActivity(c);
        }
    }
}
