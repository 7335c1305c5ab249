/*
 * Loads GDT native ads for three placements (clean page, exit splash and gift reward), each by
 * building a NativeAD from the shared APPID and a placement ID in the companion object, then
 * calling loadAD with the requested count. Every loaded item is wrapped in a TX_NativeBean. The
 * clean and gift loaders keep their results in nullable list fields that the two getters expose,
 * then report onGDTLoadSuccessed. The exit-splash loader stores nothing and hands a fresh list to
 * onGDTLoadedList. No-ad and error events call onGDTLoadFailed. The stored lists hold ads only
 * after a load has reported success.
 */
package api.flashlight

import android.content.Context

import api.bean.API_TX_NativeBean
import api.bean.TX_NativeBean

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeAD.NativeAdListener
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

/**
 *
 * @描述：APi-GDT service包装类
 */

class Gdt_flashlight : API_TX() {

    /**
     * When no clean load has filled the field, this returns a new empty list that is not stored,
     * so items added to it are not kept.
     */
    override fun getnativeCleanRefapplyList(): ArrayList<API_TX_NativeBean> {
        return if (nativeGDTDataCleanApplyList == null)
            ArrayList()
        else
            nativeGDTDataCleanApplyList as ArrayList<API_TX_NativeBean>
    }

    /**
     * Same fallback as the clean getter, but for the gift list.
     */
    override fun getnativeGDTDataRefapplyList(): ArrayList<API_TX_NativeBean> {
        return if (nativeGDTDataRefApplyList == null)
            ArrayList()
        else
            nativeGDTDataRefApplyList as ArrayList
    }

    /**
     * Gift results. The list is created on the first non-empty gift load and is never cleared.
     */
    var nativeGDTDataRefApplyList: ArrayList<API_TX_NativeBean>? = null
        set
    /**
     * Clean-page results. The list is cleared and refilled on each non-empty clean load.
     */
    var nativeGDTDataCleanApplyList: ArrayList<API_TX_NativeBean>? = null
        set


    /**
     * Mutable IDs that are read each time a NativeAD is built, so a change affects only later
     * loads.
     */
    companion object {
        /**
         * 这里存放TX后台账号参数
         */
        var APPID = "YOUR_GDT_APP_ID"
        var NativePosID_GiftID = "YOUR_GIFT_POS_ID"
        var NativePosID_ExitSplashID = "YOUR_EXIT_SPLASH_POS_ID"
        var NativePosID_CleanID = "YOUR_CLEAN_POS_ID"
    }

    /**
     * 清理页面的申请
     */
    override fun loadCleanApply(
        mContext: Context,
        applyNativeCount: Int,
        mCallback: API_TX.LoadCallBack
    ) {

        val nativeAD =
            NativeAD(mContext, APPID, NativePosID_CleanID, object : NativeAdListener {
                override fun onNoAD(adError: AdError?) {
                    mCallback.onGDTLoadFailed()
                }


                override fun onADLoaded(adList: List<NativeADDataRef>?) {
                    // A null or empty list leaves the stored list as it was, but control still
                    // reaches onGDTLoadSuccessed below.
                    if (adList == null || adList.isEmpty()) {
                        // onADLoaded 回调列表错误

                    } else {
                        if (nativeGDTDataCleanApplyList == null) {
                            nativeGDTDataCleanApplyList = ArrayList()
                        } else {
                            // Clearing makes each batch replace the last one. For example, 3 ads
                            // and then 2 ads leaves 2 in the list.
                            nativeGDTDataCleanApplyList!!.clear()
                        }
                        for (nativeADDataRef: NativeADDataRef in adList) {
                            val nativeData =
                                TX_NativeBean(nativeADDataRef)
                            nativeGDTDataCleanApplyList!!.add(nativeData)
                        }


                    }

                    // This is also reached on empty results, so the getter may still return an
                    // empty list afterwards.
                    mCallback.onGDTLoadSuccessed()
                }

                override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                }

                override fun onADError(adData: NativeADDataRef?, adError: AdError?) {
                    mCallback.onGDTLoadFailed()
                }
            })


        // Requests applyNativeCount ads, and the outcome comes back through the listener above.
        nativeAD.loadAD(applyNativeCount)
    }

    /**
     * 退出Splash页面
     */
    override fun loadExitSplash(
        mContext: Context,
        applyNativeCount: Int,
        callBack: LoadCallBack
    ) {
        val nativeAD =
            NativeAD(mContext, APPID, NativePosID_ExitSplashID, object : NativeAdListener {

                // No-ad and error events are reported to callBack as a failed load.
                override fun onNoAD(error: AdError?) {
                    callBack.onGDTLoadFailed()
                }

                // Unlike the other loaders, there is no null or empty guard here. An empty list is
                // passed on unchanged.
                override fun onADLoaded(adList: List<NativeADDataRef>) {
                    // A new list is built on each call and is never stored, so the getters never
                    // see exit-splash ads.
                    val nativeData = ArrayList<API_TX_NativeBean>()


                    for (nativeADDataRef: NativeADDataRef in adList) {
                        nativeData.add(
                            TX_NativeBean(nativeADDataRef)
                        )
                    }
                    callBack.onGDTLoadedList(nativeData)
                }

                override fun onADError(adData: NativeADDataRef?, adError: AdError?) {
                    callBack.onGDTLoadFailed()
                }

                override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                }
            })

        nativeAD.loadAD(applyNativeCount)
    }


    /**
     * 悬浮按钮领取奖励页面
     */
    override fun loadGiftApply(
        context: Context,
        applyNativeCount: Int,
        mCallback: LoadCallBack
    ) {

        val nativeAD =
            NativeAD(context, APPID, NativePosID_GiftID, object : NativeAdListener {
                override fun onNoAD(adError: AdError?) {
                    mCallback.onGDTLoadFailed()
                }


                override fun onADLoaded(adList: List<NativeADDataRef>?) {
                    if (adList == null || adList.isEmpty()) {
                        // onADLoaded 回调列表错误
                    } else {
                        // The list is never cleared, so repeated gift loads add up. For example, 3
                        // ads and then 2 ads leaves 5.
                        if (nativeGDTDataRefApplyList == null) {
                            nativeGDTDataRefApplyList = ArrayList()
                        }
                        for (nativeADDataRef: NativeADDataRef in adList) {
                            val nativeData =
                                TX_NativeBean(nativeADDataRef)
                            nativeGDTDataRefApplyList!!.add(nativeData)
                        }
                    }

                    // This is reached even when nothing was added.
                    mCallback.onGDTLoadSuccessed()
                }

                override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) {
                }

                override fun onADError(adData: NativeADDataRef?, adError: AdError?) {
                    mCallback.onGDTLoadFailed()
                }


            })


        nativeAD.loadAD(applyNativeCount)
    }
}
