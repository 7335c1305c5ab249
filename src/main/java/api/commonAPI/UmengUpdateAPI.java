package api.commonAPI;

import android.app.Activity;

/** Router to the Umeng update SDK; getInstance is null while no implementation is built. */
public abstract class UmengUpdateAPI {

    public static String clazz = "api.commonAPI.UmengUpdate";

    public static UmengUpdateAPI getInstance() {
        try {
            Object o = Class.forName(clazz).newInstance();
            return o instanceof UmengUpdateAPI ? (UmengUpdateAPI) o : null;
        } catch (Exception e) {
            return null;
        }
    }

    public abstract void versionUpdate(Activity activity);
}
