/*
 * Pushes download events from native code into the page shown by a shared X5WebView by loading
 * javascript: URLs that call page functions. Whoever owns the WebView must assign mWebView; each
 * call is a no-op while it is null or the package name is empty. String arguments are escaped
 * before being placed inside single-quoted literals.
 */
package com.dt.h5toolbox

import android.text.TextUtils

import com.zenvivel.webview.x5.X5WebView

object KWebvWebInterface {

    var mWebView: X5WebView? = null

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun jsQuote(value: String): String =
            value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

    fun webInterfaceDownloading(packageName: String, progress: Int, id: Int, type: Int) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            // The integer type is quoted but needs no escaping; packageName only gates the call
            // and is not passed to the page.
            mWebView!!.loadUrl("javascript:setDownloadProgress(" + progress + "," + id + ",'" + type + "')")
        }
    }

    fun webInterfaceDownloading(packageName: String, progress: Int, id: String, type: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            // Escaping keeps a quote inside the value from ending the literal: an id of a'b is
            // sent as 'a\'b'.
            mWebView!!.loadUrl("javascript:setDownloadProgress(" + progress + ",'" + jsQuote(id) + "','" + jsQuote(type) + "')")
        }
    }

    fun webInterfaceDownloadStart(packageName: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:sendStartMessage('" + jsQuote(packageName) + "')")
        }
    }

    fun webInterfaceDownloadSuccess(packageName: String) {
        if (mWebView != null && !TextUtils.isEmpty(packageName)) {
            mWebView!!.loadUrl("javascript:sendFinishMessage('" + jsQuote(packageName) + "')")
        }
    }

    /**
     * Destroys the WebView and drops the reference, after which all push methods silently do
     * nothing.
     */
    fun destroyWebView() {
        if (null != mWebView) {
            mWebView!!.destroy()
            mWebView = null
        }
    }
}
