/*
 * Posts the weekday notification that opens the box list, and keeps the user's on/off choice in
 * the ibox_weekday preferences under the key open. showWeekDayNoti posts only if
 * Constants.isHaveWeekDayNotifi is set, the choice is on (the default), and today is neither
 * Saturday nor Sunday in the device's calendar. Turning the choice on posts right away, while
 * closeWeekDay also cancels a notification already shown.
 */
package com.dt.idobox.weekday;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dt.idobox.SSPelf;
import com.dt.idobox.global.Constants;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.body.IListActivity;
import com.dt.idobox.R;

import java.util.Calendar;

/** The Monday-to-Friday notification (when the app has one): on those days it offers the box. */
public class IWDNotification {

    /**
     * The same ID is used to post and to cancel, so a new post replaces the old notification
     * instead of adding one.
     */
    public static final int NOTIFICATION_ID = 0x1b1;
    private static final String PREFS = "ibox_weekday";

    public static void showWeekDayNoti(Context c) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (Constants.isHaveWeekDayNotifi && isOpen(c) && day != Calendar.SATURDAY && day != Calendar.SUNDAY) {
            // NEW_TASK is needed because a plain Context, not an activity, may start it; the
            // extras carry the jump source and the tools flag for the list screen.
            Intent box = new Intent(c, IListActivity.class).putExtra("jumpType", SSPelf.JUMP_FROM_NOTIFCATION)
                    .putExtra("isFromTools", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            INotification.post(c, NOTIFICATION_ID, c.getString(R.string.ido_name), c.getString(R.string.ido_bottom_toolbox), box);
        }
    }

    public static void openWeekDay(Activity activity, boolean open) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("open", open).apply();
        if (open) {
            showWeekDayNoti(activity);
        }
    }

    public static void closeWeekDay(Context c) {
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("open", false).apply();
        ((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    public static boolean isOpen(Context c) {
        // With nothing stored yet, the notification counts as on.
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("open", true);
    }
}
