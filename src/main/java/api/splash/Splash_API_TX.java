/*
 * Resolves the splash implementation named in clazz by reflection and keeps it softly cached, so
 * getInstance returns one shared object until the collector reclaims it. SplashTx takes the
 * container views and identifiers, and results come back through the SplashListener passed with
 * them.
 */
package api.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.SoftReference;

public abstract class Splash_API_TX {


    public static String clazz = "api.splash.TX_Splash";

    public static SoftReference<Splash_API_TX> sf;

    public static synchronized Splash_API_TX getInstance() {
        Splash_API_TX myapi = null;
        // A cleared SoftReference is handled like a missing one, so the class is created again and
        // callers may get a different object from the one they saw before.
        if (sf == null || sf.get() == null) {
            Object obj = null;
            try {
                obj = Class.forName(Splash_API_TX.clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                myapi = (Splash_API_TX) obj;
                sf = new SoftReference<Splash_API_TX>(myapi);
            }
        }
        if (null != sf) {
            myapi = sf.get();
        }
        return myapi;
    }


    public abstract void SplashTx(Context context, ViewGroup adContainer, TextView skipContainer, String appId, String posId, SplashListener callback);


    public interface SplashListener {
        void onPresent();

        void onFailed(String error_code, String error_message);

        void onClick();

        void onDismissed();

    }
}
