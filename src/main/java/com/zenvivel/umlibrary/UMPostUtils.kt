package com.zenvivel.umlibrary

import android.app.Activity
import android.content.Context
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/**
 * The app's analytics wrapper. preInit keeps the key and channel that init needs later; events
 * without a Context are dropped.
 */
object UMPostUtils {

    private const val TAG = "UMPostUtils"

    private var appKey: String? = null
    private var channel: String? = null
    private var debugLog = false

    fun preInit(context: Context, appKey: String, channel: String) {
        this.appKey = appKey
        this.channel = channel
        UMConfigure.preInit(context, appKey, channel)
    }

    fun init(context: Context) {
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    fun setDebugLog(debug: Boolean) {
        debugLog = debug
        UMConfigure.setLogEnabled(debug)
    }

    fun onEvent(context: Context?, eventId: String) {
        if (context == null) return
        if (debugLog) Log.d(TAG, eventId)
        MobclickAgent.onEvent(context, eventId)
    }

    fun onEventMap(context: Context?, eventId: String, map: Map<String, String>) {
        if (context == null) return
        if (debugLog) Log.d(TAG, "$eventId $map")
        MobclickAgent.onEvent(context, eventId, map)
    }

    /** Page tracking: the page named page is shown from now on. */
    fun onPageStart(page: String) {
        MobclickAgent.onPageStart(page)
    }

    fun onActivityResume(activity: Activity) {
        MobclickAgent.onResume(activity)
    }

    fun onActivityPause(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    fun submitPolicyGrant(context: Context, granted: Boolean) {
        UMConfigure.submitPolicyGrantResult(context, granted)
    }

    /**
     * Saves the analytics data before the process ends. It does not end the process itself: the
     * privacy reject path logs one more event after it and then calls System.exit (NoJoinDialog).
     */
    fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
    }
}
