/*
 * Declares the folder box's native-ad contract. The exit-splash and gift loaders report through
 * LoadGDTCallBack with a typed list. The recommendation loader instead uses NativeGDTCallBack,
 * which has a raw List, an untyped status object and a no-ad signal.
 */
package api.folderbox;

import android.content.Context;

import api.bean.API_TX_NativeBean;

import java.util.ArrayList;
import java.util.List;

/** The folder box's GDT native-ad loaders (Gdt_folderbox): exit splash, gift, recommendations. */
public abstract class API_TX {

    public abstract ArrayList<API_TX_NativeBean> getnativeGDTDataRefapplyList();

    public abstract void loadExitSplashGDT(Context context, int count, LoadGDTCallBack callBack);

    public abstract void loadGiftApplyGDT(Context context, int count, LoadGDTCallBack callBack);

    public abstract void loadTuijianGDT(Context context, int count, NativeGDTCallBack callBack);

    public interface LoadGDTCallBack {
        void onGDTLoadedList(ArrayList<API_TX_NativeBean> list);

        void onGDTLoadFailed();

        void onGDTLoadSuccessed();
    }

    public interface NativeGDTCallBack {
        void onGDTLoaded(List list);

        /**
         * ref is typed Object, so a listener must cast it to the ad type it expects.
         */
        void onGDTStatusChanged(Object ref);

        void onNoGDT();
    }
}
