/*
 * Declares the weather module's word-link ad contract. The callback carries no data, so once
 * onADLoadSuccessed fires, the ads are read from getnativeADDataRefapplyList.
 */
package api.weather;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;

import java.util.ArrayList;

/** The weather module's GDT word-link ad loader (Gdt_weather). */
public abstract class API_Gdt {

    public abstract ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList();

    public abstract void loadWordAD(Context context, int count, LoadAdCallBack callBack);

    public interface LoadAdCallBack {
        void onADLoadSuccessed();
    }
}
