/*
 * Posts one ongoing notification that opens IListActivity, after reloading the switch from
 * preferences so the decision uses the stored value. closeNotifi stores the switch as off and
 * cancels by the same id. post creates the channel on each call and then notifies.
 */
package com.dt.idobox.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dt.idobox.R;
import com.dt.idobox.SSPelf;
import com.dt.idobox.body.IListActivity;
import com.dt.idobox.global.Constants;

/** The toolbox notification: an ongoing entry in the notification bar that opens the box. */
public class INotification {

    /**
     * The same number is both the notification id and the PendingIntent request code in post, and
     * closeNotifi cancels by it.
     */
    public static final int NOTIFICATION_ID = 0x1b0;
    static final String CHANNEL = "ibox_toolbox";

    /** Posts the notification while the box has one and its switch is on. */
    public static void showINotification(Context c) {
        INotifiMgr.mkSurePosition(c);
        if (!Constants.isHaveNotification || !INotifiMgr.getNotifiSwitch()) {
            return;
        }
        Intent box = new Intent(c, IListActivity.class).putExtra("jumpType", SSPelf.JUMP_FROM_NOTIFCATION)
                .putExtra("isFromTools", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        post(c, NOTIFICATION_ID, c.getString(R.string.ido_name), c.getString(R.string.ido_bottom_toolbox), box);
    }

    public static void closeNotifi(Context c) {
        // The switch is stored as off, so later showINotification calls return early until it is
        // turned on again.
        INotifiMgr.saveSwitch(c, false);
        manager(c).cancel(NOTIFICATION_ID);
    }

    public static void post(Context c, int id, String title, String text, Intent open) {
        NotificationManager nm = manager(c);
        // Creating a channel whose id already exists does not add a second one, so this runs on
        // every post; the channel takes the notification title as its name.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same
        // request code; FLAG_IMMUTABLE keeps the receiver from changing the intent.
        PendingIntent pi = PendingIntent.getActivity(c, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        nm.notify(id, new Notification.Builder(c, CHANNEL).setSmallIcon(R.drawable.ido_btn_toolbox)
                .setContentTitle(title).setContentText(text).setOngoing(true).setContentIntent(pi).build());
    }

    private static NotificationManager manager(Context c) {
        return (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
