package api.flashlight;

import android.content.Context;

import java.util.List;

/** Router to the flashlight module's GDT ads; getInstance is null while no implementation is built. */
public abstract class API_Gdt {

    public static String clazz = "api.flashlight.Gdt_flashlight";
    private static API_Gdt sInstance;

    public static synchronized API_Gdt getInstance() {
        if (sInstance == null) {
            try {
                Object o = Class.forName(clazz).newInstance();
                sInstance = o instanceof API_Gdt ? (API_Gdt) o : null;
            } catch (Exception e) {
                sInstance = null;
            }
        }
        return sInstance;
    }

    /** Loads count exit-splash ads; the list holds API_GDT_NativeADBean. */
    public abstract void loadExitSplashAD(Context context, int count, LoadAdCallBack callBack);

    public interface LoadAdCallBack {
        void onADLoadSuccessed();

        void onADLoadedList(List list);

        void onADLoadFailed(int errorCode);
    }
}
