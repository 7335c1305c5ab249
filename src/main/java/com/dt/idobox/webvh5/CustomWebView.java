/*
 * WebView subclass that, on construction, adds a thin horizontal progress bar as a child view,
 * applies a fixed set of settings, and requests focus from touch. The settings enable JavaScript,
 * DOM storage, database and application cache under the app's cache directory, file access,
 * geolocation and multiple windows, disable zoom, and disallow mixed http/https content on API 21
 * and up. The cookie helpers act on the process-wide CookieManager.
 */
package com.dt.idobox.webvh5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dt.idobox.R;

import java.io.File;

public class CustomWebView extends WebView {
	/**
	 * Public so owning code can drive it; nothing here sets its progress.
	 */
	public ProgressBar id_progress;
	private Context mContext;

	public CustomWebView(Context context) {
		this(context, null);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initView and webViewSettingS both read mContext, so it must be assigned before they run.
		this.mContext = context;
		this.initView();
		this.webViewSettingS();
		this.initData();
	}
	
	private void initData() {
		this.requestFocusFromTouch();
	}
	
	private void webViewSettingS() {
		WebSettings settings = this.getSettings();
		
		settings.setDatabaseEnabled(true);
		String cachePathBase = mContext.getCacheDir().getAbsolutePath()+File.separator;
		// 旧系统上额外设置渲染优先级、数据库路径和缓存大小
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Render priority, database path and app cache size are set only below API 18; both
			// paths sit under getCacheDir, for example <cacheDir>/h5Data and <cacheDir>/h5Cache.
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			String databasePath = cachePathBase + "h5Data";
			settings.setDatabasePath(databasePath);
			settings.setAppCacheMaxSize(8 * 1024 * 1024);
		}
		// 开启 Application Caches 功能
		settings.setAppCacheEnabled(true);
		String appCachePath = cachePathBase + "h5Cache";
		// 设置Application Caches 缓存目录
		settings.setAppCachePath(appCachePath);

		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		
		//启动地理定位
		settings.setGeolocationEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		// Passing false selects mode 1, never allow, on API 21 and up; older systems keep their
		// default.
		setMixedContentAllowed(false);
	}
	
	private void initView(){
		id_progress = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);
		id_progress.setProgressDrawable(mContext.getResources().getDrawable(
				R.drawable.custom_webview_progress));
		// Height is 2dp converted to pixels; at density 3.0 that is (int)(2*3+0.5) = 6 px.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(
						mContext, 2.f));
		addView(id_progress, layoutParams);
	}
	
	/**
	 * Sets whether this WebView should allow mixed content.When the flag is set,
	 * http and mixed http/https content will be consistently allowed or
	 * consistently disallowed for a WebView. 解决https网页加载部分http资源的问题
	 * 
	 * @param allow
	 */
	@SuppressLint("NewApi")
	public void setMixedContentAllowed(boolean allow) {
		if (Build.VERSION.SDK_INT >= 21 /* Build.VERSION_CODES.LOLLIPOP */) {
			getSettings()
					.setMixedContentMode(
							allow ? 0/* WebSettings.MIXED_CONTENT_ALWAYS_ALLOW */
									: 1/* WebSettings.MIXED_CONTENT_NEVER_ALLOW */);
		}
	}

	/**
	 * Tell the WebView to accept or reject cookies.
	 * 
	 * @param flag
	 */
	public void setCookiesEnabled(boolean flag) {
		// CookieManager is a singleton, so this affects every WebView in the process.
		CookieManager.getInstance().setAcceptCookie(flag);
	}
	/**
	 * @param enable
	 */
	@SuppressLint("NewApi")
	public void setThirdPartyCookiesEnabled(boolean enable) {
		if (Build.VERSION.SDK_INT >= 21) {
			// Below API 21 the call is skipped, leaving third-party cookie handling at the system
			// default.
			CookieManager.getInstance().setAcceptThirdPartyCookies(this, enable);
		}
	}
	
	/***
	 * 根据手机的分辨率从dp 的单位 转成为 Px(像素)
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 1.5dp at
		// density 1.5 gives 2.25 + 0.5, which truncates to 2.
		return (int) (dpValue * scale + 0.5f);
	}
}
