/*
 * Loads native ads through the GDT NativeAD SDK, passing count to loadAD. It wraps each returned
 * NativeADDataRef in a TX_NativeBean and collects it in a list kept on this object. It then hands
 * that list to LoadGDTCallBack. Both a no-ad event and an ad error are reported as
 * onGDTLoadFailed.
 */
package api.weather

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

import java.util.ArrayList

class TX_weather : Weather_API_TX() {

    /**
     * The list is created lazily and never cleared here. Each successful load appends to items
     * from earlier loads, so the callback receives everything accumulated so far, not only the
     * newest batch.
     */
    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null

    override fun loadGDT(context: Context, count: Int, GDTAPPID:  String, NativePosID: String, callBack: Weather_API_TX.LoadGDTCallBack) {
        NativeAD(context, GDTAPPID, NativePosID, object : NativeAD.NativeAdListener {
            override fun onADLoaded(adList: MutableList<out NativeADDataRef>?) {
                // A null or empty result calls neither the success nor the failure callback, so
                // the caller hears nothing back.
                if (adList!= null && adList.isNotEmpty()){

                    if (nativeGDTDataRefApplyList == null){
                        nativeGDTDataRefApplyList = ArrayList()
                    }

                    for (adData in adList) {
                        val nativeGDTDataAppRef = TX_NativeBean(adData)
                        nativeGDTDataRefApplyList!!.add(nativeGDTDataAppRef)
                    }

                    callBack.onGDTLoadSuccessed(nativeGDTDataRefApplyList!!)
                }
            }

            override fun onNoAD(error: AdError?) {
                callBack.onGDTLoadFailed()
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
            }

            override fun onADError(nativeADDataRef: NativeADDataRef?, error: AdError?) {
                callBack.onGDTLoadFailed()
            }
        }).loadAD(count);
    }
}
