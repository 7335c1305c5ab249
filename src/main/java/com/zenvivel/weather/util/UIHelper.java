package com.zenvivel.weather.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * Small UI helpers of the widget and theme code.
 */
public class UIHelper {
    /** duration is Toast.LENGTH_SHORT or LENGTH_LONG. */
    public static void toast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Pulls down the notification panel (the widget's notification area is tapped) through the
     * status-bar service; a device that refuses it leaves the panel as it is.
     */
    @SuppressLint("WrongConstant")
    public static void expandNotificationPanel(Context context) {
        try {
            Object statusBar = context.getSystemService("statusbar");
            statusBar.getClass().getMethod("expandNotificationsPanel").invoke(statusBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
