/*
 * Activity opened by the home screen shortcut that shows a fixed search page in a WebView. It logs
 * one analytics event on opening and another when loading reaches 100%. Back steps through the
 * WebView history before closing the activity.
 */
package com.dt.idobox.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dt.idobox.utils.LayoutResIDUtils;
import com.umeng.analytics.MobclickAgent;

public class WebViewLauncher extends Activity {
	
	private WebView mLicaiWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResIDUtils.getLayoutResIDByName(this, "ido_webview_icon_layout"));
		MobclickAgent.onEvent(this, "ido_webview_icon_clicked");
		// Layout and view ids are looked up by resource name, so the named layout must contain a
		// WebView with this id.
		mLicaiWebView = findViewById(LayoutResIDUtils.getIdResIDByName(WebViewLauncher.this, "ido_licai_viewview"));
		mLicaiWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mLicaiWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser.
		mLicaiWebView.setWebViewClient(new WebViewClient());
		mLicaiWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Counted as shown only at full progress; partial loads log nothing.
				if (newProgress == 100) {
					MobclickAgent.onEvent(WebViewLauncher.this, "ido_webview_content_show");
				}
			}
		});
		mLicaiWebView.loadUrl("https://m.baidu.com/?from=BAIDU_FROM_ID");
	}
	
	@Override
	public void onBackPressed() {
		if (mLicaiWebView.canGoBack()) {
			mLicaiWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
}
