package api.notifitbx;

import android.content.Context;

import com.dt.idobox.SSPelf;
import com.dt.idobox.global.Constants;
import com.dt.idobox.noti.INotification;

/**
 * Router to the notification toolbox (the app box, com.dt.idobox): its settings, its start and
 * its notification.
 */
public class Router_Notifitbx {

    private static Router_Notifitbx sInstance;

    private Context appContext;

    public static synchronized Router_Notifitbx getInstance() {
        if (sInstance == null) {
            sInstance = new Router_Notifitbx();
        }
        return sInstance;
    }

    /** Keeps the application context for the toolbox. */
    public void wakeNotification(Context context) {
        appContext = context.getApplicationContext();
    }

    public void boxVCode(int vCode) {
        Constants.BoxVCode = vCode;
    }

    /** 设置是否有周一到周五的通知 */
    public void isHaveWeekDayNotifi(boolean have) {
        Constants.isHaveWeekDayNotifi = have;
    }

    public void initPlatform(Context context) {
        appContext = context.getApplicationContext();
        SSPelf.getInstance(appContext).initPlatform();
    }

    /** Shows the toolbox notification (while its switch is on). */
    public void showINotification(Context context) {
        INotification.showINotification(context);
    }
}
