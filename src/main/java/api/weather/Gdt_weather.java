/*
 * Loads GDT native ads for the weather app's word slot and keeps them in a list that
 * getnativeADDataRefapplyList exposes. loadWordAD builds a NativeAD with the fixed app and
 * position IDs and asks for count ads. When a non-empty batch arrives, each NativeADDataRef is
 * wrapped in a GDT_NativeADBean and appended to that list, and then the callback is told.
 */
package api.weather;

import android.content.Context;

import api.bean.API_GDT_NativeADBean;
import api.bean.GDT_NativeADBean;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class Gdt_weather extends API_Gdt {
    public static final String APPID = "YOUR_GDT_APP_ID_WEATHER";
    public static final String NativePosID_WORD = "YOUR_GDT_WORD_POS_ID_WEATHER";

    public ArrayList<API_GDT_NativeADBean> nativeADDataRefApplyList;

    @Override
    public ArrayList<API_GDT_NativeADBean> getnativeADDataRefapplyList() {
        // Before any successful load this returns a new empty list that is not stored, so adding
        // to it has no effect on later calls.
        if (nativeADDataRefApplyList == null) {
            return new ArrayList<>();
        }
        return nativeADDataRefApplyList;
    }

    @Override
    public void loadWordAD(Context context, final int count, final LoadAdCallBack callBack) {
        NativeAD nativeAD = new NativeAD(context, APPID, NativePosID_WORD, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                // The callback runs only for a non-empty batch; null or empty results, onADError
                // and onNoAD invoke nothing, so callers get no failure notice.
                if (list != null && !list.isEmpty()) {
                    if (nativeADDataRefApplyList == null) {
                        nativeADDataRefApplyList = new ArrayList<>();
                    }
                    // Entries are appended to the existing list, so repeated loads add up rather
                    // than replace earlier ads.
                    for (NativeADDataRef bean : list) {
                        GDT_NativeADBean ref = new GDT_NativeADBean(bean);
                        nativeADDataRefApplyList.add(ref);
                    }
                    callBack.onADLoadSuccessed();
                }
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, int i) {

            }

            @Override
            public void onNoAD(int i) {
            }
        });
        nativeAD.loadAD(count);
    }
}
