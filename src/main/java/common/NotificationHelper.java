package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class NotificationHelper {

    /**
     * Creates the app's notification channel (Android O and later). Its id is the package name and
     * its name the app's "app_name" string, or the package name if there is none.
     */
    public static void init(Resources res, Context context, String pkg) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        CharSequence name = pkg;
        int nameId = res.getIdentifier("app_name", "string", pkg);
        if (nameId != 0) {
            name = res.getString(nameId);
        }
        manager.createNotificationChannel(new NotificationChannel(pkg, name, NotificationManager.IMPORTANCE_LOW));
    }
}
