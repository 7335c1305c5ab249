/*
 * Loads native GDT ads for the stream slot through NativeAD and keeps them, wrapped as
 * SDKBean_NativeData, in a companion list that every instance shares. loadStreamGDT sends the
 * request, and the listener appends the ads before passing each SDK event on to the
 * NativeGDTCallBack. getnativeADDataRefStreamList hands the collected ads to callers.
 */
package api.beautyC.importGDT

import android.content.Context

import api.beautyC.importGDT.bean.SDKBean_NativeData
import api.beautyC.importTX.TXstreamAPI_beauC
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData

import com.qq.e.ads.nativ.NativeAD
import com.qq.e.ads.nativ.NativeADDataRef
import com.qq.e.comm.util.AdError

class GDTstream_beauC : TXstreamAPI_beauC() {
    companion object {
        var nativeDataRefStreamList: ArrayList<SDKBeanAPI_NativeData>? =  // 广告GDT列表
            null
    }

    override fun getnativeADDataRefStreamList(): ArrayList<SDKBeanAPI_NativeData> {
        // Hands out the shared list itself; until ads arrive, a fresh empty list is built on each
        // call and not stored.
        val nativeDataRefstreamList: ArrayList<SDKBeanAPI_NativeData> =
            if (nativeDataRefStreamList == null) ArrayList() else nativeDataRefStreamList!!
        return nativeDataRefstreamList
    } //返回数据列表，尚未加载时返回空列表

    override fun loadStreamGDT(
        mContext: Context,
        streamAPPID: String,
        streamNativePosID: String,
        streamNativeGDTCount: Int,
        mCallback: NativeGDTCallBack,
    ) {

        // A count of zero or below becomes 3, so -1 requests 3 ads and 4 requests 4.
        val countNative = if (streamNativeGDTCount <= 0) 3 else streamNativeGDTCount

        val nativeAD =
            NativeAD(//调用当前sdk接口加载GDT广告
                mContext, streamAPPID, streamNativePosID,
                object : NativeAD.NativeAdListener {
                    override fun onADLoaded(list: List<NativeADDataRef>?) {
                        // Null or empty results change nothing; otherwise the new ads are added
                        // after any from earlier loads, because this class never clears the list.
                        if (list != null && list.isNotEmpty()) {

                            if (nativeDataRefStreamList == null)
                                nativeDataRefStreamList = ArrayList()


                            for (nativeADDataRef in list) {

                                val sdkBeanNativeData = SDKBean_NativeData(nativeADDataRef)

                                nativeDataRefStreamList!!.add(sdkBeanNativeData)

                            }
                        }

                        // Called for every result, including null or empty ones, and only after
                        // the list has been filled.
                        mCallback.onGDTLoaded(list)
                    }

                    override fun onNoAD(adError: AdError?) { mCallback.onNoGDT() }
                    override fun onADStatusChanged(nativeADDataRef: NativeADDataRef) { mCallback.onGDTStatusChanged(nativeADDataRef) }
                    override fun onADError(nativeADDataRef: NativeADDataRef?, adError: AdError?) { mCallback.onGDTError() }
                })
        // The ads reach the list only through onADLoaded, so use the callback to know when to read
        // it.
        nativeAD.loadAD(countNative)
    }//调用当前sdk接口加载返回
}
