/*
 * Watches whole-app foreground and background changes and, on a return to the foreground after
 * long enough away, opens a full-screen ad screen. onStop records the time. Every onStart except
 * the first calls showInterstitialIfNeeded, which reads the ad type and interval from SwitchModel.
 * App sets currentActivityName and excludedActivities; the current activity name decides whether
 * the screen is skipped.
 */
package com.zenvivel.weather

import android.content.Intent
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zenvivel.weather.ui.activity.FullVideoActivity
import com.zenvivel.weather.ui.activity.SplashActivity
import com.ido.switchmodel.SwitchModelManager

class ProcessLifecycleObserver(private val application: App) : DefaultLifecycleObserver {

    /**
     * 当前运行在前台的Activity名称
     */
    var currentActivityName: String? = null

    /**
     * This is 0 until the first onStop. An onStop always comes before any second onStart, so the
     * value is set before it is read.
     */
    private var lastStopTime: Long = 0

    /** 是否第一次启动应用 */
    var isFirstStart: Boolean = true

    /**
     * 不需要显示插屏的页面
     */
    var excludedActivities: Array<String> = arrayOf("SplashActivity")

    /** 应用启动显示插屏间隔时间 */
    private var launchMode: Int = 1

    /**
     * An example: with an interval of 30 and the app stopped 45 seconds ago, 45 > 30, so the check
     * passes. An interval of 0 or less shows nothing. Type 1 opens SplashActivity and type 2 opens
     * FullVideoActivity; any other type opens nothing.
     */
    fun showInterstitialIfNeeded() {
        try {
            val switchModelSettings: Int = SwitchModelManager.getInstance().getSwitchModel().getAdType(application)
            launchMode = SwitchModelManager.getInstance().getSwitchModel().getAdInterval(application)
            // The value is whole seconds, because integer division truncates it.
            val switchTime = (System.currentTimeMillis() - lastStopTime) / 1000
            if (switchTime > launchMode) {
                if (launchMode > 0) {
                    currentActivityName?.let {
                        if (it.isNotEmpty()) {
                            // Examples: "ui.activity.MainActivity" gives "MainActivity", and a
                            // name with no dot is kept whole.
                            val valueList = it.split(".")
                            val activityName =
                                if (valueList.isNotEmpty()) {
                                    if (valueList.size > 1) valueList[valueList.size - 1] else valueList[0]
                                } else {
                                    null
                                }
                            activityName?.let { name ->
                                if (!excludedActivities.contains(name)) {
                                    when (switchModelSettings) {
                                        1 -> {
                                            val intent = Intent(application, SplashActivity::class.java)
                                            // NEW_TASK is needed because the start comes from the
                                            // Application context rather than an Activity.
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            // When this runs from onStart, isFirstStart has
                                            // already been set to false.
                                            intent.putExtra("isIcon", isFirstStart)
                                            application.startActivity(intent)
                                        }
                                        2 -> {
                                            val intent = Intent(application, FullVideoActivity::class.java)
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            application.startActivity(intent)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so no screen opens and the lifecycle carries
            // on.
            e.printStackTrace()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        Log.e("AppObserver", "onCreate")
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.e("AppObserver", "onPause")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.e("AppObserver", "onResume")
    }

    override fun onStart(owner: LifecycleOwner) {
        // The first start is the cold launch, so no ad is shown then; only the flag flips.
        if (isFirstStart) {
            isFirstStart = false
        } else {
            showInterstitialIfNeeded()
        }
        Log.e("AppObserver", "onStart")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.e("AppObserver", "onStop")
        lastStopTime = System.currentTimeMillis()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }
}
