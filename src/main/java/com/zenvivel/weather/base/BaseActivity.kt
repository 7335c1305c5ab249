/*
 * Base activity for the app's screens: onCreate sets the subclass's layoutId as content, applies
 * the system bar setup, then calls initViews before initData. A main-thread Handler runs delayed
 * work with the activity as its token, so onDestroy drops every pending callback at once. It also
 * pins the font scale at 1 and offers app bar sizing and keyboard hiding.
 */
package com.zenvivel.weather.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import cn.albert.autosystembar.SystemBarHelper
import com.zenvivel.weather.R
import com.zenvivel.weather.util.ScreenUtils
import com.google.android.material.appbar.AppBarLayout

abstract class BaseActivity : AppCompatActivity(), BaseScreen {

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean {
        // Negative delays are clamped to 0, so the runnable runs as soon as possible instead of at
        // a past time.
        val delay = if (delayMillis < 0) 0L else delayMillis
        return postAtTime(r, SystemClock.uptimeMillis() + delay)
    }

    fun postAtTime(r: Runnable, uptimeMillis: Long): Boolean {
        // Posting with this activity as the token is what lets onDestroy remove exactly these
        // callbacks.
        return mainHandler.postAtTime(r, this, uptimeMillis)
    }

    fun adjustAppBarHeight(appBar: AppBarLayout) {
        val density = resources.getDimension(R.dimen.un_nature_android_toolbar_height)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this).toFloat()
        // Height in px is the toolbar dimen plus status bar plus 10dp; at density 2 with a 56dp
        // dimen and a 48px status bar that is 112 + 48 + 20 = 180.
        val height = (density + statusBarHeight + ScreenUtils.dpToPx(this.applicationContext, 10f))
            .toInt()
        appBar.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, height
        )
    }

    override fun getResources(): Resources {
        super.getResources().let { resources ->
            if (resources.configuration.fontScale != 1f) {
                val newConfiguration = resources.configuration
                // Forcing fontScale to 1 keeps sp-sized text at its layout size whatever the
                // system font size setting.
                newConfiguration.fontScale = 1f
                // 使用这个方法，让 views 免受 fontScale 变大的影响
                resources.updateConfiguration(newConfiguration, resources.displayMetrics)
            }
            return resources
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        SystemBarHelper.d().apply {
            r(true)
            q(false)
            w(Color.BLACK)
            v(this@BaseActivity)
        }

        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(this)
    }

    /**
     * 隐藏键盘
     */
    open fun hideKeyboard() {
        currentFocus?.run {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(this.windowToken, 0)
        }
    }
}
