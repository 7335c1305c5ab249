/*
 * Loads NativeAD ads for three placements (exit splash, gift and TuiJian), each keyed by APPID and
 * a position id from the companion object. Exit-splash and TuiJian loads wrap the returned ads in
 * TX_NativeBean and hand a fresh list to their callback without keeping it. Gift loads append to
 * nativeADDataRefApplyList, which getnativeGDTDataRefapplyList later returns. The getter therefore
 * has nothing to return until a gift load has reported onGDTLoadSuccessed with ads. Only the
 * TuiJian path uses NativeGDTCallBack, forwards status changes and reports no-ad through its own
 * onNoGDT.
 */
package api.folderbox

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class Gdt_folderbox : API_TX() {

    /**
     * Grows with every non-empty gift load and is never cleared in this class, so repeated loads
     * accumulate ads, for example 2 then 4 gives 6 entries.
     */
    var nativeADDataRefApplyList: ArrayList<API_TX_NativeBean>? = null

    // An empty list is handed out but not kept when nothing has been loaded yet
    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> {
        if (nativeADDataRefApplyList == null) {
            return ArrayList()
        }
        return nativeADDataRefApplyList as ArrayList<API_TX_NativeBean>
    }

    override fun loadExitSplashGDT(
        mContext: Context,
        applyNativeADCount: Int,
        callBack: LoadGDTCallBack
    ) {
        val nativead = NativeAD(mContext, APPID, NativePosID_ExitSplashID, object : NativeAD.NativeAdListener {
            // An empty list still triggers onGDTLoadedList, with an empty tempList.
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
        // The listener receives the outcome later, so this method returns before any callback
        // fires.
        nativead.loadAD(applyNativeADCount)
    }

    override fun loadGiftApplyGDT(
        context: Context,
        count: Int,
        mCallback: LoadGDTCallBack
    ) {
        val nativead = NativeAD(context, APPID, NativePosID_GiftID, object : NativeAD.NativeAdListener {
            // Like onADError, no-ad here reports failure to mCallback.
            override fun onNoAD(error: AdError?) {
                mCallback.onGDTLoadFailed()
            }

            override fun onADError(adDataRef: NativeADDataRef?, error: AdError?) {
                mCallback.onGDTLoadFailed()
            }
            override fun onADLoaded(list: List<NativeADDataRef>?) {
                // Null or empty results skip storage yet still report success below, so callers
                // should check the stored list's size.
                if (list != null && list.isNotEmpty()) {
                    if (nativeADDataRefApplyList == null) {
                        nativeADDataRefApplyList = ArrayList()
                    }
                    for (v in list) {
                        nativeADDataRefApplyList!!.add(TX_NativeBean(v))
                    }
                }
                mCallback.onGDTLoadSuccessed()
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
            }


        })
        nativead.loadAD(count)
    }

    override fun loadTuijianGDT(
        context: Context,
        tuijianADCount: Int,
        callBack: NativeGDTCallBack
    ) {
        val mNativeAD = NativeAD(context, APPID, NativePosID_TuiJian, object : NativeAD.NativeAdListener {
            override fun onADError(adDataRef: NativeADDataRef?, error: AdError?) {
            }

            // Each call builds a new tempList, so earlier TuiJian results are not merged into this
            // one.
            override fun onADLoaded(list: List<NativeADDataRef>) {
                val tempList = ArrayList<API_TX_NativeBean>()
                for (nativeADDataRef in list) {
                    tempList.add(TX_NativeBean(nativeADDataRef))
                }
                callBack.onGDTLoaded(tempList)
            }

            override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                // Passes the raw NativeADDataRef through, not its TX_NativeBean wrapper.
                callBack.onGDTStatusChanged(nativeADDataRef)
            }

            override fun onNoAD(error: AdError?) {
                // No-ad uses onNoGDT here rather than a load-failed signal.
                callBack.onNoGDT()
            }
        })
        mNativeAD.loadAD(tuijianADCount)
    }

    /**
     * All three placements share APPID but each has its own position id.
     */
    companion object {

        var APPID = "YOUR_GDT_APP_ID"

        var NativePosID_GiftID = "YOUR_GDT_GIFT_POS_ID"
        var NativePosID_ExitSplashID = "YOUR_GDT_EXIT_SPLASH_POS_ID"

        var NativePosID_TuiJian = "YOUR_GDT_TUIJIAN_POS_ID"
    }
}
