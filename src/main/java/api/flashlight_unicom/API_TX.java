/*
 * Declares the Unicom flashlight's native-ad contract. It matches the flashlight module's
 * contract, minus the clean-page loader. Both load methods take a context, an ad count and a
 * LoadGDTCallBack, and the getter returns ads as API_TX_NativeBean.
 */
package api.flashlight_unicom;

import android.content.Context;

import api.bean.API_TX_NativeBean;

import java.util.ArrayList;

/** The Unicom flashlight's GDT native-ad loaders (Gdt_flashlight): exit splash, gift. */
public abstract class API_TX {

    public abstract ArrayList<API_TX_NativeBean> getnativeGDTDataRefapplyList();

    public abstract void loadExitSplashGDT(Context context, int count, LoadGDTCallBack callBack);

    public abstract void loadGiftApplyGDT(Context context, int count, LoadGDTCallBack callBack);

    public interface LoadGDTCallBack {
        void onGDTLoadedList(ArrayList<API_TX_NativeBean> list);

        void onGDTLoadFailed();

        void onGDTLoadSuccessed();
    }
}
