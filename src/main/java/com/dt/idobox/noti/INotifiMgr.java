/*
 * Caches the notification switch in a static field that mkSurePosition fills from preferences and
 * saveSwitch updates together with the stored value; until either runs, getNotifiSwitch returns
 * true.
 */
package com.dt.idobox.noti;

import android.app.Activity;
import android.content.Context;

import com.dt.idobox.global.Constants;

/** The switch of the toolbox notification (preferences "ibox_noti"). */
public class INotifiMgr {

    static final String PREFS = "ibox_noti";
    private static boolean sSwitch = true;

    /** Loads the stored switch, so getNotifiSwitch answers without a Context. */
    public static void mkSurePosition(Context c) {
        // When nothing is stored yet, Constants.isHaveNotification is the default.
        sSwitch = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("switch", Constants.isHaveNotification);
    }

    public static boolean getNotifiSwitch() {
        return sSwitch;
    }

    public static void openNotifiSwitch(Activity activity, boolean open) {
        saveSwitch(activity, open);
        // Turning the switch off only stores it; no posted notification is removed here.
        if (open) {
            INotification.showINotification(activity);
        }
    }

    static void saveSwitch(Context c, boolean on) {
        sSwitch = on;
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("switch", on).apply();
    }
}
