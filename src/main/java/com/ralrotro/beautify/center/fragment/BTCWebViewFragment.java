/*
 * Hosts a wallpaper web page in a WebView that is created in code, placed in theme_root, and
 * linked to native code. reload builds the page URL once from region, locale, app name and tab
 * timestamp. Links to app assets or to the same host load in the view; other links go to an
 * external viewer, and load errors switch to a bundled error page. A receiver registered in
 * onCreate turns wallpaper and lock screen theme changes into WebInterface.updateStatus JavaScript
 * calls. onDestroy tears down the WebView and unregisters the receiver.
 */
package com.ralrotro.beautify.center.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.activity.BTCMainActivity;
import com.ralrotro.beautify.center.manager.BTCJSInterface;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeUtils;
import com.ralrotro.beautify.center.utils.BTCConstans;
import com.ralrotro.beautify.center.utils.BTCInternationalManager;

import java.io.File;

@SuppressLint("JavascriptInterface")
public class BTCWebViewFragment extends BTCBaseFragment {


    private static final String ASSET_URI = "file:///android_asset/";
    /**
     * BTCLocalWallPaperFragment listens for this action too. Sharing the same action strings links
     * the two fragments' receivers.
     */
    public static final String ACTION_THEME_CHANGE = "com.zenvivel.theme.changed";
    /**
     * Carries type and elementId extras, which are escaped and passed into the page script.
     */
    public static final String ACTION_UPDATE_WEBVIEW_STATUS = "update_webview_status";
    private android.webkit.WebView mWebView;
    public android.widget.RelativeLayout theme_root;
    private ProgressBar progressbar;

    /**
     * Set false in onDestroyView, so getWebView stops returning the view.
     */
    private boolean mIsWebViewAvailable;
    private String requestPath;
    public static boolean hasInit;

    private String tabTimeStamp, appName;

    public BTCJSInterface mBtcJsInterface;

    private OnWebviewPageFinishedListener onWebviewPageFinishedListener;

    public BTCWebViewFragment() {
    }

    /**
     * Both values are later joined into the request URL. With the no-argument constructor, appName
     * falls back to wallpaper and tabTimestamp is written as the text null.
     */
    public BTCWebViewFragment(String tabTimeStamp, String appName) {
        this.tabTimeStamp = tabTimeStamp;
        this.appName = appName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_UPDATE_WEBVIEW_STATUS);
        mFilter.addAction(ACTION_THEME_CHANGE);
        // Registered on the activity, so updates arrive even while no view exists. It is
        // unregistered in onDestroy, which needs the fragment to still be attached.
        getActivity().registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view gets a new WebView, so any earlier one is destroyed first.
        if (null != mWebView) {
            mWebView.destroy();
        }

        View view = inflater.inflate(R.layout.btc_fragment_webview, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        try {
            // The URL is loaded before the settings and clients are applied. If any step throws,
            // the exception is printed and the remaining steps are skipped.
            mIsWebViewAvailable = true;
            loadUrl();
            setWebviewSettings(mWebView.getSettings());
            setWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setWebView() {
        mWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        // The transparent background lets theme_root show through, for example the white set after
        // a load error.
        mWebView.setBackgroundColor(0x00000000);
        mWebView.setWebViewClient(new ThemeWebViewClient());
        ThemeWebChromeClient mChromeClient = new ThemeWebChromeClient();
        mWebView.setWebChromeClient(mChromeClient);
        BTCInit.analytics.registerJSInterface(mWebView, mChromeClient); //统计
        mBtcJsInterface = new BTCJSInterface((BTCMainActivity) getActivity(), mWebView, appName);
        // Page scripts reach BTCJSInterface as NativeInterface and this fragment as errorPage.
        // Here only reload is annotated for JavaScript, so a page can get the request URL through
        // it.
        mWebView.addJavascriptInterface(mBtcJsInterface, "NativeInterface");
        mWebView.addJavascriptInterface(this, "errorPage");
    }

    public void loadUrl() {
        if (TextUtils.isEmpty(appName)) {
            appName = "wallpaper";
        }
        mWebView.loadUrl(reload());
    }


    private void initView(View view) {
        // Built with the activity context and sized to fill theme_root.
        mWebView = new WebView(getActivity());
        theme_root = view.findViewById(R.id.theme_root);
        progressbar = view.findViewById(R.id.web_load_progress);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        theme_root.addView(mWebView, params);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebviewSettings(WebSettings settings) {
        // Below API 19, images start disabled and onPageFinished turns them on. From 19 on, images
        // load at once and the view draws on a hardware layer.
        if (Build.VERSION.SDK_INT < 19) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setLoadsImagesAutomatically(false);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            settings.setLoadsImagesAutomatically(true);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级

        // 缓存设置 (the application cache is gone since Android 13; the HTTP cache serves instead)
        settings.setDatabasePath(getActivity().getCacheDir()
                .getAbsolutePath() + File.separator + "h5DBCache");
        // DOM storage and the database path under the cache directory let page scripts keep data
        // between loads.
        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setDatabaseEnabled(true);

        settings.setGeolocationEnabled(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置webview是否可以使用多窗口
        settings.setSupportMultipleWindows(true);

        // JavaScript must be on for the NativeInterface and errorPage bridges and for the
        // updateStatus calls to work.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
    }

    public void setOnWebviewPageFinishedListener(OnWebviewPageFinishedListener listener) {
        this.onWebviewPageFinishedListener = listener;
    }

    @JavascriptInterface
    public String reload() {
        // Built on the first call and then cached, so later calls return the same URL. This
        // includes the host check in shouldOverrideUrlLoading. The China URL has no local
        // parameter; the other URL adds local=en_US.
        if (TextUtils.isEmpty(requestPath)) {
            if (BTCInit.isChina) {
                requestPath = BTCConstans.WALL_PAGER_PATH_China + BTCInternationalManager.getLanguage_Country() + "&appName=" + appName + "&tabTimestamp=" + tabTimeStamp;
            } else {
                requestPath = BTCConstans.WALL_PAGER_PATH_GP + BTCInternationalManager.getLanguage_Country() + "&local=en_US&appName=" + appName + "&tabTimestamp=" + tabTimeStamp;
            }
        }

        return requestPath;
    }


    private class ThemeWebChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the bar at 100. Below that it shows the bar and adds 4, so 0 shows as 4 and 10
            // as 14.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress + 4);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * 网页交互类
     */
    private class ThemeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns image loading back on after a page finishes, if it was off. This is the
            // counterpart of the setting for before API 19.
            if (null != mWebView && !mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            if (null != onWebviewPageFinishedListener) {
                onWebviewPageFinishedListener.onWebviewPageFinishedListener();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Compares the link's host with the request URL's host, ignoring case. A link to the
            // same host or to app assets loads here. Any other link opens through ACTION_VIEW, and
            // a failure to start it is caught. Returning true means the WebView never follows a
            // link on its own.
            String host = Uri.parse(reload()).getHost();
            if (url.startsWith(ASSET_URI) || (host != null && host.equalsIgnoreCase(uri.getHost()))) {
                view.loadUrl(url);
            } else {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // The page area turns white, since the WebView itself is transparent.
            theme_root.setBackgroundColor(Color.WHITE);
            // Loads the bundled error page from app assets and passes the current language and
            // country code in its query.
            view.loadUrl(ASSET_URI + "errorPage.html?languageCode=" + BTCInternationalManager.getLanguage_Country());
        }
    }


    @Override
    public void onPause() {
        if (null != mWebView) {
            mWebView.onPause();
        }
        // Analytics page and session tracking pause after the WebView pauses. onResume resumes
        // them in the same way.
        BTCInit.analytics.pagePause(getActivity(), getClass().getName());
        BTCInit.analytics.sessionPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        if (null != mWebView) {
            mWebView.onResume();
        }
        BTCInit.analytics.pageResume(getActivity(), getClass().getName());
        BTCInit.analytics.sessionResume(getActivity());
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // After this, getWebView returns null until initData runs again.
        mIsWebViewAvailable = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyResouce();
        getActivity().unregisterReceiver(mReceiver);
        System.gc();
        super.onDestroy();
    }

    public void destroyResouce() {
        if (null != mWebView) {
            // The view is removed from theme_root before it is destroyed. The field is then set to
            // null, so a new view creation does not destroy it a second time.
            theme_root.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (null != mBtcJsInterface) {
            mBtcJsInterface = null;

        }
    }

    // 转义后放入单引号包裹的js字符串
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example, a'b becomes a\'b. Null stays null and is then written as
        // the text null inside the quotes.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    //与js进行交互，更新页面状态
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (ACTION_UPDATE_WEBVIEW_STATUS.equals(intent.getAction())) {
                    String type = intent.getStringExtra("type");
                    String elementId = intent.getStringExtra("elementId");
                    // Calls the page through a javascript: URL. Both values go through escapeJs,
                    // so they stay inside the single-quoted literals.
                    mWebView.loadUrl("javascript:WebInterface.updateStatus('" + escapeJs(type) + "','" + escapeJs(elementId) + "')");
                } else if (ACTION_THEME_CHANGE.equals(intent.getAction())) {
                    // Reports the lock screen theme in use under the fixed type
                    // ralrotro_lockscreenTheme. Nothing is sent when getUsedTheme returns null.
                    String elementId = BTCThemeUtils.getUsedTheme();
                    if (elementId != null) {
                        if (elementId.contains("")) {
                            elementId = elementId.replace("", "_");
                        }
                        mWebView.loadUrl("javascript:WebInterface.updateStatus('ralrotro_lockscreenTheme','" + escapeJs(elementId) + "')");
                    }
                }
            } catch (Exception e) {
                // Failures are printed and dropped, such as a broadcast arriving after
                // destroyResouce has set mWebView to null.
                e.printStackTrace();
            }
        }
    };

    public WebView getWebView() {
        // Returns null between onDestroyView and the next initData.
        return mIsWebViewAvailable ? mWebView : null;
    }

    /**
     * Called from onPageFinished for every page that finishes loading, including the bundled error
     * page.
     */
    public interface OnWebviewPageFinishedListener {
        void onWebviewPageFinishedListener();
    }
}
