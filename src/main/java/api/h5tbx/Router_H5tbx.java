package api.h5tbx;

import android.content.Context;
import android.content.Intent;

import com.dt.h5toolbox.KWebvActivity;

/** Router to the H5 box: the intent of its screen. */
public class Router_H5tbx {

    private static Router_H5tbx sInstance;

    public static synchronized Router_H5tbx getInstance() {
        if (sInstance == null) {
            sInstance = new Router_H5tbx();
        }
        return sInstance;
    }

    /** jumpType: KWebvActivity.JUMP_INNER_APP or JUMP_FROM_NOTIFCATION. */
    public Intent getKWebviewActivity(Context context, int jumpType) {
        return new Intent(context, KWebvActivity.class).putExtra("jumpType", jumpType);
    }
}
