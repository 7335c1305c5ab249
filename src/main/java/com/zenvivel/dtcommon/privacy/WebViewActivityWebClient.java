/*
 * Keeps link navigation in the same WebView, leaving SSL errors to the base class without logging.
 */
package com.zenvivel.dtcommon.privacy;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewActivityWebClient extends WebViewClient {

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler,
                                         SslError error) {
        // Base handling cancels the load when the certificate fails.
        super.onReceivedSslError(view, handler, error);
    }

    // Keeps navigation inside this WebView instead of handing it to another app.
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        view.loadUrl(url);
        // True means handled, since loadUrl above already started the load.
        return true;
    }

}
