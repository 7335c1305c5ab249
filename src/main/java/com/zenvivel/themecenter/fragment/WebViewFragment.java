/*
 * Hosts a WebView for the theme page at the path passed to newInstance and links it to native
 * code. Two JavaScript objects are added: JSInterface as android_theme_itfc, and this fragment as
 * errorPage, whose reload method gives the page its start path. Navigation stays in the WebView
 * only for bundled assets or the start page's host. Load errors switch to a bundled error page.
 * While the view exists the fragment is registered on EventBus, and each OnThemeChangeEvent pushes
 * current and removed theme data into the page's updateStatus function.
 */
package com.zenvivel.themecenter.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvivel.commons.preferences.AppPreferences;
import com.zenvivel.commons.utils.FileUtils;
import com.zenvivel.themecenter.event.OnThemeChangeEvent;
import com.zenvivel.themecenter.manager.JSInterface;
import com.zenvivel.themecenter.utils.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.theme_widget.ThemeConfig;

import de.greenrobot.event.EventBus;

import java.io.File;

public class WebViewFragment extends Fragment {
    public WebView webView;
    public ProgressBar progressbar;
    private Bundle args;
    /**
     * Prefix of bundled pages; URLs starting with it always load inside the WebView.
     */
    private static final String ASSET_URI = "file:///android_asset/";
    private WebSettings ws;
    public static boolean hasInit = false;
    private JSInterface mJSInterface;

    public static WebViewFragment newInstance(String path) {
        WebViewFragment newFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because reload and the link handler both read the path later.
        args = getArguments();
        View view = inflater.inflate(R.layout.setting_theme_webview_layout, container, false);
        progressbar = view.findViewById(R.id.web_load_progress);
        webView = view.findViewById(com.dt.idobox.R.id.webview);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ws = webView.getSettings();
        setWebview(ws);
        // 0 is the fully transparent ARGB colour.
        webView.setBackgroundColor(0); // 设置背景色
        webView.setWebViewClient(new ThemeWebViewClient());
        webView.setWebChromeClient(new ThemeWebChromeClient());
        mJSInterface = new JSInterface(getActivity(), webView);
        webView.addJavascriptInterface(mJSInterface, "android_theme_itfc");
        webView.addJavascriptInterface(this, "errorPage");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Loaded after the clients and JavaScript objects are installed, so the first page already
        // has them.
        webView.loadUrl(args.getString("path"));
        // Registered here and unregistered in onDestroyView, so theme events only arrive while the
        // WebView exists.
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mJSInterface != null) {
            mJSInterface.destroy();
        }
    }

    private class ThemeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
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
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Swaps in the bundled error page, passing the language from ThemeUtils as deviceLang.
            view.loadUrl(ASSET_URI + "errorPage.html?deviceLang=" + ThemeUtils.getLanguageInfo());
        }
    }

    private class ThemeWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            // Reports the request as handled without creating a child WebView, so a page's request
            // for a new window opens nothing.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Asks the page to run its flushStatus function when a window close is requested.
            webView.loadUrl("javascript:flushStatus()");
        }

        @Override
        @Deprecated
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Empties the h5Cache directory that setWebview uses as the app cache path; the
            // database handler below does the same for h5DBCache.
            FileUtils.delete(WebViewFragment.this.getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5Cache");
        }

        @Override
        @Deprecated
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            FileUtils.delete(WebViewFragment.this.getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5DBCache");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Otherwise it is shown, negatives are clamped to 0, and the bar
            // runs 4 ahead of the page, e.g. 0 shows 4 and 96 shows 100. super receives the
            // clamped value.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                if (newProgress < 0) {
                    newProgress = 0;
                }
                progressbar.setProgress(newProgress + 4);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private void setWebview(WebSettings ws) {
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5Cache");
        ws.setDatabasePath(getActivity().getCacheDir().getAbsolutePath() + File.separator + "h5DBCache");
        // 8 * 1024 * 1024 is 8,388,608 bytes, an 8 MB app cache.
        ws.setAppCacheMaxSize(8 * 1024 * 1024);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setSupportMultipleWindows(true);
        // JavaScript is needed by both added interfaces and by the javascript: calls in
        // updateStatus and onCloseWindow.
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(false);
    }

    public void updateStatus() {
        // webView is null until onCreateView runs, and then nothing is sent. The JSON is placed
        // inside a single-quoted JavaScript string argument.
        if (webView != null) {
            webView.loadUrl("javascript:updateStatus('" + getUpdateString() + "')");
        }
    }

    /**
     * Builds {"theme":{...}}. used is set only when a current theme name exists. removed is parsed
     * from the delete_theme preference written by LocalFragment, with an empty string giving an
     * empty array. use comes from ThemeUtils.getTheme. The preference is then cleared so each
     * removal is sent once.
     */
    private String getUpdateString() {
        String usedTheme = ThemeConfig.getInstance(App.getInstance()).getCurrentThemePackageName();
        String deleteTheme = AppPreferences.getString("delete_theme", "");
        JSONObject objTheme = new JSONObject();
        if (!TextUtils.isEmpty(usedTheme))
            objTheme.put("used", usedTheme);
        objTheme.put("removed", deleteTheme.equals("") ? new JSONArray() : JSON.parseArray(deleteTheme));
        objTheme.put("use", ThemeUtils.getTheme(getActivity()));

        JSONObject all = new JSONObject();
        all.put("theme", objTheme);
        AppPreferences.putString("delete_theme", "");
        return all.toJSONString();
    }

    @JavascriptInterface
    public String reload() {
        return args.getString("path");
    }


    public boolean canBack() {
        boolean result;
        // True lets the caller leave. Otherwise JSInterface.closeLayer is called and false is
        // returned.
        if (mJSInterface.isCloseWebView()) {
            result = true;
        } else {
            mJSInterface.closeLayer();
            result = false;
        }
        return result;
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, where WebView calls such as
     * loadUrl must run.
     */
    public void onEventMainThread(OnThemeChangeEvent onThemeChangeEvent) {
        updateStatus();
    }

}
