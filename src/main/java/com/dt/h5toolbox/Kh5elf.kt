/*
 * Acts as the host app's entry point to the H5 box: it creates and holds one KWebView, loads it,
 * releases it, and starts KWebvActivity. getBoxView must run before load, setSettingOnClickLinster
 * or any other call that dereferences mBView with !!. Page-view tracking is a separate onStartView
 * and onEndView pair.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager

import com.dt.h5toolbox.global.Constants
import com.dt.h5toolbox.utils.Utils
import com.umeng.analytics.MobclickAgent

object Kh5elf {

    private var mBView: KWebView? = null
    /**
     * Jump types passed to jump2H5Box and delivered to KWebvActivity as the "jumpType" extra.
     */
    var JUMP_FROM_NOTIFCATION = 1
        private set
    val JUMP_INNER_APP = 0

    init {
        // Runs once, on first access to this object.
        Utils.getIpAddress()
    }

    fun getBoxView(activity: Activity): KWebView {
        // Replaces any earlier view without destroying it; call destory first to release the old
        // one.
        mBView = KWebView(activity)
        return mBView!!
    }

    fun initScreenSize(activity: Activity) {
        try {
            val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            Constants.SCREEN_WIDTH = wm.defaultDisplay.width
            Constants.SCREEN_HEIGHT = wm.defaultDisplay.height
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun jump2H5Box(context: Context, jumpType: Int) {
        val intent = Intent(context, KWebvActivity::class.java)
        intent.putExtra("jumpType", jumpType)
        // NEW_TASK lets a non-activity context, such as one handling a notification, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun load(activity: Activity) {
        // Screen size is recorded in Constants before the view loads.
        initScreenSize(activity)
        mBView!!.isFocusable = true
        mBView!!.requestFocus()
        mBView!!.load()
    }

    fun onStartView() {
        // Must be paired with onEndView under the same page name for the analytics page duration
        // to close.
        MobclickAgent.onPageStart("NewH5BoxView")
    }

    fun onEndView() {
        MobclickAgent.onPageEnd("NewH5BoxView")
    }

    fun setSettingOnClickLinster(listener: View.OnClickListener) {
        mBView!!.setSettingOnClickListener(listener)
    }

    /**
     * Safe to call repeatedly: the reference is cleared even when no view exists.
     */
    fun destory(){

        if(null != mBView)
            mBView!!.destory()
        mBView = null
    }

}
