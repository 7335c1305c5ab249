package api.commonAPI;

import android.app.Activity;

/** Router to the Baidu update SDK; getInstance is null while no implementation is built. */
public abstract class BaiduUpdateAPI {

    public static String clazz = "api.commonAPI.BaiduUpdate";

    public static BaiduUpdateAPI getInstance() {
        try {
            Object o = Class.forName(clazz).newInstance();
            return o instanceof BaiduUpdateAPI ? (BaiduUpdateAPI) o : null;
        } catch (Exception e) {
            return null;
        }
    }

    public abstract void update(Activity activity);
}
