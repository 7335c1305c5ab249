/*
 * Loads native GDT ads for the apply slot through NativeAD and keeps them, wrapped as
 * SDKBean_NativeData, in a list on the companion that every instance shares. loadApplyGDT starts
 * the request, the listener fills the list and then forwards each SDK event to the
 * NativeGDTCallBack, and getnativeGDTDataRefapplyList reads the result afterwards.
 */
package api.beautyC.importGDT

import android.content.Context

import api.beautyC.importGDT.bean.SDKBean_NativeData
import api.beautyC.importTX.TXapplyAPI_beauC
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class GDTapply_beauC : TXapplyAPI_beauC() {
    companion object {
        var nativeGDTDataRefApplyList: ArrayList<SDKBeanAPI_NativeData>? = null//服务信息GDT列表
    }

    override fun getnativeGDTDataRefapplyList(): ArrayList<SDKBeanAPI_NativeData> { //返回数据列表，尚未加载时返回空列表
        // Returns the shared list itself rather than a copy; before any ads are stored, a new
        // empty list is returned each time and is not kept.
        val nativeGDTDataRefapplyList: ArrayList<SDKBeanAPI_NativeData> =
            if (nativeGDTDataRefApplyList == null) ArrayList() else nativeGDTDataRefApplyList!!
        return nativeGDTDataRefapplyList
    }

    override fun loadApplyGDT(
        mContext: Context,
        applyAPPID: String,
        applyNativePosID: String,
        applyNativeGDTCount: Int,
        mCallback: NativeGDTCallBack,
    ) {

        // Non-positive counts fall back to 3, so 0 or -2 request 3 ads and 5 requests 5.
        val countNative = if (applyNativeGDTCount <= 0) 3 else applyNativeGDTCount

        val nativeAD =
            NativeAD( //调用当前sdk接口加载GDT广告
                mContext, applyAPPID, applyNativePosID,
                object : NativeAD.NativeAdListener {
                    override fun onADLoaded(list: List<NativeADDataRef>?) {

                        // A null or empty result leaves the shared list untouched, and each
                        // non-empty result is appended, so repeated loads add to earlier entries.
                        if (list != null && list.isNotEmpty()) {
                            if (nativeGDTDataRefApplyList == null)
                                nativeGDTDataRefApplyList = ArrayList()
                            for (nativeADDataRef in list) {

                                val sdkBeanNatavieData = SDKBean_NativeData(nativeADDataRef)

                                nativeGDTDataRefApplyList!!.add(sdkBeanNatavieData)
                            }
                        }
                        // The callback gets the raw SDK list, even when it is null or empty, after
                        // the shared list has been updated.
                        mCallback.onGDTLoaded(list)
                    }

                    override fun onNoAD(adError: AdError?) { mCallback.onNoGDT() }
                    override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) { mCallback.onGDTStatusChanged(nativeADDataRef) }
                    override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) { mCallback.onGDTError() }
                })
        // The list fills only when onADLoaded fires, so read it from the callback.
        nativeAD.loadAD(countNative)

    } //调用当前sdk接口加载返回
}
