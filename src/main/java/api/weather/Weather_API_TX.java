/*
 * Provides a reflectively created, softly cached instance of the class named in clazz, through
 * which callers request native ad entries with loadGDT. Results come back through LoadGDTCallBack:
 * a list of API_TX_NativeBean on success, or a bare failure call.
 */
package api.weather;

import android.content.Context;

import api.bean.API_TX_NativeBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class Weather_API_TX {


    public static String clazz = "api.weather.TX_weather";

    public static SoftReference<Weather_API_TX> sf;

    public static synchronized Weather_API_TX getInstance() {
        Weather_API_TX myapi = null;
        if (sf == null || sf.get() == null) {
            Object obj = null;
            try {
                obj = Class.forName(Weather_API_TX.clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Because getInstance is synchronized, concurrent first calls build only one instance.
            // A null result means the class could not be loaded or constructed.
            if (obj != null) {
                myapi = (Weather_API_TX) obj;
                sf = new SoftReference<Weather_API_TX>(myapi);
            }
        }
        if (null != sf) {
            myapi = sf.get();
        }
        return myapi;
    }








    public abstract void loadGDT(final Context mContext, int adcount, final String appId, final String id, final LoadGDTCallBack loadGDTCallBack);

    public interface LoadGDTCallBack {

        void onGDTLoadSuccessed(ArrayList<API_TX_NativeBean> list);
        void onGDTLoadFailed();
    }


}
