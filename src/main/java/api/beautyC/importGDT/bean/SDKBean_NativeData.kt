/*
 * Adapts a GDT SDK NativeADDataRef to the SDKBeanAPI_NativeData interface by forwarding each
 * overridden getter, and the click and exposure reports, to the wrapped ref, converting two
 * numeric values to the interface's types on the way.
 */
package api.beautyC.importGDT.bean

import android.view.View

import api.beautyC.importTX.bean.SDKBeanAPI_NativeData

import com.qq.e.ads.nativ.NativeADDataRef

/**
 *
 * @描述：GDT原生广告数据包装类
 */

class SDKBean_NativeData : SDKBeanAPI_NativeData {

    /**
     * Public and mutable; reassigning it sends all later reads and click or exposure reports to
     * the new ad object.
     */
    var nativeGDTDataRef: NativeADDataRef

    constructor(nativeGDTDataRef: NativeADDataRef) {
        this.nativeGDTDataRef = nativeGDTDataRef
    }

    override fun getAPPPrice(): Double {
        return nativeGDTDataRef.appPrice.toDouble()
    }

    override fun getAPPScore(): Int {
        return nativeGDTDataRef.appScore
    }

    override fun getAPPStatus(): Int {
        return nativeGDTDataRef.appStatus
    }

    override fun getDesc(): String {
        return nativeGDTDataRef.desc
    }

    override fun getDownloadCount(): Long {
        // Converted with toLong to match the interface's Long return.
        return nativeGDTDataRef.downloadCount.toLong()
    }

    override fun getIconUrl(): String {
        return nativeGDTDataRef.iconUrl
    }

    override fun getImgUrl(): String {
        return nativeGDTDataRef.imgUrl
    }

    override fun getProgress(): Int {
        return nativeGDTDataRef.progress
    }

    override fun getTitle(): String {
        return nativeGDTDataRef.title
    }

    override fun isAPP(): Boolean {
        return nativeGDTDataRef.isAPP
    }

    /**
     * Passes the view straight to the SDK ref; this wrapper adds no handling of its own.
     */
    override fun onClicked(view: View) {
        nativeGDTDataRef.onClicked(view)
    }

    override fun onExposured(view: View) {
        nativeGDTDataRef.onExposured(view)
    }


}
