/*
 * Declares the flashlight module's native-ad contract. Each load method takes a context, an ad
 * count and a LoadCallBack, and both getters return ad lists typed as API_TX_NativeBean.
 */
package api.flashlight;

import android.content.Context;

import api.bean.API_TX_NativeBean;

import java.util.ArrayList;

/** The flashlight module's GDT native-ad loaders (Gdt_flashlight): clean page, exit splash, gift. */
public abstract class API_TX {

    public abstract ArrayList<API_TX_NativeBean> getnativeCleanRefapplyList();

    public abstract ArrayList<API_TX_NativeBean> getnativeGDTDataRefapplyList();

    public abstract void loadCleanApply(Context context, int count, LoadCallBack callBack);

    public abstract void loadExitSplash(Context context, int count, LoadCallBack callBack);

    public abstract void loadGiftApply(Context context, int count, LoadCallBack callBack);

    public interface LoadCallBack {
        void onGDTLoadFailed();

        void onGDTLoadSuccessed();

        /**
         * The list is typed through API_TX_NativeBean, so callers never handle the SDK's own ad
         * class.
         */
        void onGDTLoadedList(ArrayList<API_TX_NativeBean> list);
    }
}
