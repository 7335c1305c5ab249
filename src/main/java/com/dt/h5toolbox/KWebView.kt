/*
 * Embeds the H5 box's page as a FrameLayout. The constructor inflates the box layout, hides the
 * back button, makes the refresh area call load and installs the JavaScript bridge. It loads no
 * page, so the host must call load. destory clears the shared webview reference before destroying
 * the view.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.zenvivel.webview.x5.X5WebView

/** The H5 box as an embeddable view: the box page with its refresh and settings buttons. */
class KWebView(activity: Activity) : FrameLayout(activity) {

    private val webView: X5WebView

    init {
        LayoutInflater.from(activity).inflate(R.layout.h5b_main_layout, this)
        webView = findViewById(R.id.x5webview)
        findViewById<View>(R.id.ibtn_back).visibility = View.GONE
        findViewById<View>(R.id.ll_reflesh).setOnClickListener { load() }
        webView.setWebViewClient(X5WebView.MyWebViewClient())
        webView.addJavascriptInterface(KWebvJSInterface(activity.applicationContext, activity), KWebvActivity.JSNAME)
        // This reference is shared outside this view, which is why destory sets it back to null.
        KWebvWebInterface.mWebView = webView
    }

    fun load() {
        webView.loadUrl(KWebvActivity.BASE_PATH)
    }

    fun setSettingOnClickListener(listener: View.OnClickListener) {
        findViewById<View>(R.id.ibtn_setting).setOnClickListener(listener)
    }

    fun destory() {
        KWebvWebInterface.mWebView = null
        webView.destroy()
    }
}
