package api.notifitbx;

import android.content.Context;

/**
 * Router to the notification toolbox. It keeps the settings the app gives it; this build has no
 * toolbox content, so it posts no notification.
 */
public class Router_Notifitbx {

    private static Router_Notifitbx sInstance;

    private Context appContext;
    private boolean platformReady;
    private int boxVCode;
    private boolean haveWeekDayNotifi;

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
        boxVCode = vCode;
    }

    /** 设置是否有周一到周五的通知 */
    public void isHaveWeekDayNotifi(boolean have) {
        haveWeekDayNotifi = have;
    }

    public void initPlatform(Context context) {
        appContext = context.getApplicationContext();
        platformReady = true;
    }

    /** Shows the toolbox notification once the platform is ready; with no content there is none to post. */
    public void showINotification(Context context) {
        if (!platformReady) {
            initPlatform(context);
        }
    }
}
