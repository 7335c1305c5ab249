/*
 * Wraps AQuery so views can load URL images with memory and file caching and register click
 * listeners.
 */
package api.beautyC.importGDT

import android.content.Context
import android.view.View

import api.beautyC.importTX.TXAQueryAPI_beauC

import com.androidquery.AQuery

class GDTAquery_beauC : TXAQueryAPI_beauC() {
    companion object {
        /**
         * One AQuery is shared by every instance, so init must run before loadImage or clicked or
         * the !! throws.
         */
        private var mAQuery: AQuery? = null
    }

    override fun init(ct: Context) { mAQuery = AQuery(ct) }

    override fun loadImage(
        v: View,
        url: String,
        memcache: Boolean,
        filecache: Boolean,
    ) { mAQuery!!.id(v).image(url, memcache, filecache) } //调用当前sdk接口获得图片，放入控件

    override fun clicked(
        v: View,
        listener: View.OnClickListener,
    ) { mAQuery!!.id(v).clicked(listener) }  //调用当前sdk接口监听点击事件

    override fun clearAQuery() {
        if (mAQuery == null) {
            return
        }
        mAQuery!!.clear()
        // After this, init must run again before any further image or click call.
        mAQuery = null
    } //调用当前sdk接口清理缓存
}
