/*
 * Keeps link navigation in the same WebView and logs each followed URL and SSL error under one
 * tag.
 */
package com.zenvivel.dtcommon.privacy;

import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ICPActivityWebClient extends WebViewClient {

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler,
                                         SslError error) {
        // Base handling cancels the load, so pages with certificate errors stay blank.
        super.onReceivedSslError(view, handler, error);
        Log.e("aabb", error.toString());
    }

    // Keeps navigation inside this WebView instead of handing it to another app.
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        view.loadUrl(url);
        Log.e("aabb", url.toString());
        // True means handled; loadUrl above already started the load.
        return true;
    }

}
