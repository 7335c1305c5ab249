/*
 * Looks up the class named in clazz by reflection, builds it through its no-argument constructor
 * and caches it in a SoftReference, so repeated getInstance calls share one object until memory
 * pressure clears it. Callers start a load with LoadSplash and get the outcome through the
 * SplashListener they pass in.
 */
package api.splash;

import android.content.Context;
import android.view.View;

import java.lang.ref.SoftReference;

public abstract class Splash_API_TT {


    public static String clazz = "com.zenvivel.toutiaolibrary.TT_Splash";

    public static SoftReference<Splash_API_TT> sf;

    public static synchronized Splash_API_TT getInstance() {
        Splash_API_TT myapi = null;
        // Reflection runs on the first call and again after the collector has cleared the cached
        // object, so a new value in clazz only takes effect at one of those points.
        if (sf == null || sf.get() == null) {
            Object obj = null;
            try {
                // A missing class, an abstract class or one without an accessible no-argument
                // constructor is only printed and leaves obj null, so getInstance then returns
                // null and callers must check for it.
                obj = Class.forName(Splash_API_TT.clazz).newInstance();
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
                myapi = (Splash_API_TT) obj;
                sf = new SoftReference<Splash_API_TT>(myapi);
            }
        }
        if (null != sf) {
            myapi = sf.get();
        }
        return myapi;
    }


    public abstract void LoadSplash(Context context,String appid,String codeid, boolean supportDeepLink, SplashListener callback);


    public interface SplashListener {

        void onClicked(View view, int type);

        void onError(int code, String message);

        void onLoaged(View view);

        void onShow(View view, int type);

        void onTimeOver();

        void onSkip();

        void onTimeout();



    }
}
