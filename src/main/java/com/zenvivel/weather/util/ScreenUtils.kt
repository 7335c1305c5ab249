/*
 * Stateless helpers that convert between dp, px and sp using the display metrics, read the screen
 * size and status bar height, and build a black dim colour whose alpha grows with a given value.
 */
package com.zenvivel.weather.util

import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtils {

    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel, for
        // example 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun getDimColor(alphaMax: Int, alpha: Int): Int {
        return when {
            alpha <= 0 -> Color.argb(0, 0, 0, 0)
            // Scales alpha linearly onto 0 to 100 out of 255, for example alphaMax 200 and alpha
            // 50 give 25. Values above alphaMax stay at 100, and if alphaMax is 0 or less any
            // positive alpha gives 100.
            alpha in 1..alphaMax -> Color.argb((100 * (alpha * 1f / alphaMax)).toInt(), 0, 0, 0)
            else -> Color.argb(100, 0, 0, 0)
        }
    }

    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.heightPixels
    }

    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        //获取status_bar_height资源的ID
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // An identifier of 0 means the resource was not found, so 0 is returned.
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun pxToDp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }

    fun pxToSp(context: Context, pxValue: Float): Int {
        // scaledDensity includes the user's font size setting, so the result can differ from
        // pxToDp for the same input.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }
}
