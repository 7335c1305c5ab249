/*
 * Loads NativeAD ads for two placements, the exit splash and the gift slot, each built from APPID
 * and its own position id in the companion object. Exit-splash loads wrap each returned
 * NativeADDataRef in a TX_NativeBean and pass that fresh list straight to the callback, keeping
 * nothing. Gift loads instead append their wrapped ads to nativeGDTDataRefApplyList, which builds
 * up across calls. A caller learns of gift success through onGDTLoadSuccessed and then reads the
 * stored ads back through getnativeGDTDataRefapplyList.
 */
package api.flashlight_unicom

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class Gdt_flashlight : API_TX() {

    /**
     * Created on the first non-empty gift load and only ever appended to, since nothing in this
     * class clears it, so two gift loads of 3 ads each leave 6 entries.
     */
    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null

    // An empty list is handed out but not kept when nothing has been loaded yet
    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> {
        if (nativeGDTDataRefApplyList == null) {
            return ArrayList()
        }
        // Returns the stored list itself rather than a copy, so callers see later additions and
        // any changes they make reach the stored ads.
        return nativeGDTDataRefApplyList as ArrayList<API_TX_NativeBean>
    }


    override fun loadExitSplashGDT(
        mContext: Context,
        applyNativeGDTCount: Int,
        callBack: LoadGDTCallBack
    ) {
        val nativead = NativeAD(mContext, APPID, NativePosID_ExitSplashID, object : NativeAD.NativeAdListener {
            override fun onADLoaded(list: List<NativeADDataRef>) {
                val tempList = ArrayList<API_TX_NativeBean>()
                for (nativeADDataRef in list) {
                    tempList.add(TX_NativeBean(nativeADDataRef))
                }
                callBack.onGDTLoadedList(tempList)
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {

            }

            // Errors and no-ad are reported to callBack as a failed load.
            override fun onADError(adDataRef: NativeADDataRef?, error: AdError?) {
                callBack.onGDTLoadFailed()
            }

            override fun onNoAD(error: AdError?) {
                callBack.onGDTLoadFailed()
            }
        })
        // Results come back through the listener above, not from this call.
        nativead.loadAD(applyNativeGDTCount)
    }

    override fun loadGiftApplyGDT(context: Context, applyNativeGDTCount: Int, mCallback: LoadGDTCallBack) {
        val nativead = NativeAD(context, APPID, NativePosID_GiftID, object : NativeAD.NativeAdListener {
            override fun onADError(adDataRef: NativeADDataRef?, error: AdError?) {
                mCallback.onGDTLoadFailed()
            }

            override fun onADLoaded(list: List<NativeADDataRef>?) {
                // A null or empty result skips storage but still reaches onGDTLoadSuccessed below,
                // so success does not mean new ads were added.
                if (list != null && list.isNotEmpty()) {
                    if (nativeGDTDataRefApplyList == null) {
                        nativeGDTDataRefApplyList = ArrayList()
                    }
                    for (v in list) {
                        nativeGDTDataRefApplyList!!.add(TX_NativeBean(v))
                    }
                }
                mCallback.onGDTLoadSuccessed()
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
            }


            override fun onNoAD(error: AdError?) {
                mCallback.onGDTLoadFailed()
            }
        })
        nativead.loadAD(applyNativeGDTCount)
    }

    /**
     * These are shared by every instance, and because they are var, changing them affects every
     * NativeAD built afterwards.
     */
    companion object {
        var APPID = "YOUR_GDT_APP_ID"
        var NativePosID_GiftID = "YOUR_GDT_NATIVE_POS_ID"
        var NativePosID_ExitSplashID = "YOUR_GDT_NATIVE_POS_ID"
    }
}
