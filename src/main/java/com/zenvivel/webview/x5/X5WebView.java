/*
 * Wraps the X5 web view with fixed settings, cookie handling and a download hook, and sends some
 * navigations to the system. MyWebViewClient passes each URL to stopLoadingUrl, which gives dial,
 * sms, mail, market and two app schemes to outside activities and lets every other URL load in the
 * view. Some state is static and shared by all instances: the application context used to start
 * activities, the page-finished callback and the small-window flag. JavaScript bridges run through
 * prompt dialogs: MyWebChromeClient passes marked prompts to its view, which looks up a bundle
 * registered under a key built from block and method names.
 */
package com.zenvivel.webview.x5;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.utils.AppInfo;
import com.zenvivel.utils.ContextHolder;
import com.zenvivel.utils.NetworkUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import java.util.HashMap;
import java.util.Map;

public class X5WebView extends WebView {

    public static final String tag = "X5WebView";
    private final String TAG = getClass().getSimpleName();
    private TextView title;
    /**
     * This is static, so every new instance overwrites it. The static helpers always start
     * activities from the application context of the most recently constructed view.
     */
    private static Context context;
    /**
     * Set through setSmallWebViewEnabled and read only by onCreateWindow, where it adds a log
     * line; shared by every instance.
     */
    private static boolean isSmallWebViewDisplayed = false;

    /**
     * Static, so the callback given to the most recent MyWebViewClient(callBack) receives
     * page-finished events from every view.
     */
    private static WebViewCallBack mWebViewCallBack;

    //js map
    private Map<String, Object> mJsBridges;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This has to come before initWebViewSettings, which reads the static context to make the
        // cache, database and geolocation directories and to sync cookies.
        X5WebView.context = context.getApplicationContext();

        initWebViewSettings();

        getView().setClickable(true);
        // Returning false lets every touch continue to the view's own handling.
        getView().setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public X5WebView(Context context) {
        super(context);
        // Same order as the other constructor: the static context must be set before the settings
        // read it.
        X5WebView.context = context.getApplicationContext();
        initWebViewSettings();
        this.setBackgroundColor(85621);
    }

    /**
     * 拨打电话
     *
     * @param telPhone 以 tel: 或 wtai: 开头的url
     */
    private static void callPhone(String telPhone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // A URL with neither prefix leaves the intent without data.
        if (telPhone.startsWith("tel:")) {
            intent.setData(Uri.parse(telPhone));
        } else if (telPhone.startsWith("wtai:")) {
            intent.setData(Uri.parse("tel:" + telPhone.substring(telPhone.indexOf(";") + 1)));
        }
        // NEW_TASK is required because the start comes from the application context, not from an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failure to start is swallowed, and stopLoadingUrl still reports the URL as handled.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转到默认浏览器
     *
     * @param url 要打开的url
     */
    private static void other(String url) {
        try {
            // The check uses ContextHolder's context, but both branches start from the static
            // context; without the stock browser, the system picks any ACTION_VIEW handler.
            if (AppInfo.hasActivity(ContextHolder.getContext(),
                    "com.android.browser.BrowserActivity", "com.android.browser")) {
                Intent inte = new Intent();
                inte.setAction(Intent.ACTION_VIEW);
                inte.setData(Uri.parse(url));
                inte.setClassName("com.android.browser",
                        "com.android.browser.BrowserActivity");
                inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(inte);
            } else {
                Intent inte = new Intent();
                inte.setAction(Intent.ACTION_VIEW);
                inte.setData(Uri.parse(url));
                inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(inte);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开支付链接
     *
     * @param url 支付url
     */
    private static void pay(String url) {
        try {
            // Hands the URL to whichever app handles ACTION_VIEW for it.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发短信
     *
     * @param url      format: sms:10086?body=您想说的话
     */
    private static void sendSMS(String url) {
        try {
            Intent inte = new Intent();
            //得到电话号码
            int i = url.indexOf("?body=");
            //得到短信内容
            String body = null;
            String tele;
            // i > 0 means a body is present: for sms:10086?body=hi, i = 9, tele = 10086 and body =
            // hi; index 4 skips the sms: prefix.
            if (i > 0) {
                body = url.substring(i + 6);
                System.out.println(body);
                tele = url.substring(4, i);
            } else {
                // Without ?body= everything after sms: is taken as the number.
                tele = url.substring(4);
            }
            inte.setAction(Intent.ACTION_VIEW);

            inte.setType("vnd.android-dir/mms-sms");

            // The message is sent through ACTION_SENDTO with an smsto: URI, and the body goes in
            // the sms_body extra only when it is not empty.
            Uri uri = Uri.parse("smsto:" + tele);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            if (!TextUtils.isEmpty(body))
                intent.putExtra("sms_body", body);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置允许JS弹窗
        webSetting.setAllowFileAccess(true);
        // File access stays on, but scripts in file URLs may not read other files or other
        // origins.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The cache mode is set by its raw value, the app cache is switched off and database
        // storage stays on.
        webSetting.setCacheMode(2);
        webSetting.setAppCacheEnabled(false);
        webSetting.setDatabaseEnabled(true);

        // All three storage paths are directories under the application context, named appcache,
        // databases and geolocation.
        String cacheDirPath = context
                .getDir("appcache", 0).getPath();
        // 缓存路径
        webSetting.setAppCachePath(cacheDirPath);
        webSetting.setDatabasePath(context
                .getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(context
                .getDir("geolocation", 0).getPath());

        // Cookies are accepted, third-party ones too for this view, and the sync manager is
        // created before sync is called on it.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
        // Each download the page starts goes to NetworkUtils.startDownload with the URL only; user
        // agent, disposition, MIME type and length are not passed on.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                TbsLog.d(TAG, "url: " + url);
                NetworkUtils.startDownload(context, url);

            }

        });
    }

    /**
     * Static client that routes navigation through stopLoadingUrl, reports finished pages to the
     * shared callback and stops pages that have certificate errors.
     */
    public static class MyWebViewClient extends WebViewClient {

        public MyWebViewClient() {

        }

        /**
         * The callback is written to the static field, replacing any callback set by an earlier
         * client; the no-argument constructor leaves it as it is.
         */
        public MyWebViewClient(WebViewCallBack callBack) {

            mWebViewCallBack = callBack;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True means an outside app was asked to handle the URL, so the view does not load it;
            // false lets the view load it itself.
            boolean handle = stopLoadingUrl(url);
            if (handle) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pages on one particular host record a page-start event with the analytics helper
            // before the callback runs.
            if (!TextUtils.isEmpty(url) && url.contains("h5box.tv163.com")){
                UMPostUtils.INSTANCE.onPageStart("h5box.tv163.com");
            }
            if (mWebViewCallBack != null) {
                mWebViewCallBack.onPageFinished();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Cancelling means a page with a certificate error never loads, and the user gets no
            // option to proceed.
            handler.cancel();
        }

    }

    /**
     * Chrome client bound to one X5WebView, so bridge prompts reach that view's registered
     * bridges.
     */
    public static class MyWebChromeClient extends WebChromeClient {
        private X5WebView x5;

        public MyWebChromeClient(X5WebView x5) {
            this.x5 = x5;
        }

        /**
         * onHideCustomView removes myVideoView from its parent and puts myNormalView in its place;
         * callback is cleared after its first use so it fires only once.
         */
        public View myVideoView;
        public View myNormalView;
        public IX5WebChromeClient.CustomViewCallback callback;

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The flag only adds a log line; returning true claims the request without creating
            // any new window.
            if (isSmallWebViewDisplayed) {
                Log.i(tag, "isSmallWebViewDisplayed = TRUE !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            return true;
        }

        @Override
        public void onShowCustomView(View view,
                                     IX5WebChromeClient.CustomViewCallback customViewCallback) {
        }

        @Override
        public void onHideCustomView() {
            if (callback != null) {
                callback.onCustomViewHidden();

                callback = null;
            }
            if (myVideoView != null) {
                ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                viewGroup.removeView(myVideoView);
                viewGroup.addView(myNormalView);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);

            Log.i(tag, "webpage title is " + title);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String captureType) {
            super.openFileChooser(uploadMsg, acceptType, captureType);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Only prompts that begin with local_js_bridge:: count as bridge messages; the prompt
            // text serves as the method name and the default value as the block name.
            if (x5.isMsgPrompt(message)) {
                String methodName = message;
                String blockName = defaultValue;
                boolean hasCall = x5.onJsPrompt(methodName, blockName);
                // confirm() closes the prompt once a bridge has run; false leaves an unmatched
                // bridge message to the default prompt handling.
                if (hasCall) {
                    result.confirm();
                    return true;
                } else {
                    return false;
                }
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * 判断是不是桥消息
     */
    private boolean isMsgPrompt(String prompt) {
        // A null prompt is never a bridge message.
        if (prompt != null && prompt.startsWith("local_js_bridge::")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true once the URL's scheme has been handed to another app, and false for any other
     * scheme or when an exception is thrown.
     */
    public static boolean stopLoadingUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Map<String, String> datas = new HashMap<>();
            // A URL without ':' makes indexOf return -1, so substring throws and the catch returns
            // false, letting the view load it normally.
            datas.put("schema", url.substring(0, url.indexOf(":")));
            if (url.startsWith("tel:") || url.startsWith("wtai:")) {
                callPhone(url);
            } else if (url.startsWith("sms:")) {
                sendSMS(url);
            } else if (url.startsWith("mailto:")) {
                other(url);
            } else if (url.startsWith("market:")) {
                other(url);
            } else if ("alipays".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A missing target app is caught here, and the URL still counts as handled, so
                    // the view neither loads it nor reports an error.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Called from MyWebViewClient.onPageFinished for every finished page, whichever view it came
     * from.
     */
    public interface WebViewCallBack {
        void onPageFinished();
    }

    public void setTitle(TextView t) {
        title = t;
    }

    /******
     * 添加的JS 桥
     *
     * @param bridge SecurityJsBridgeBundle对象，包括有方法名称及Block名称
     */
    public void addJavascriptBridge(SecurityJsBridgeBundle bridge) {
        // The map is created on the first registration, even when the bundle is null.
        if (mJsBridges == null) {
            mJsBridges = new HashMap<>(5);
        }
        if (null != bridge) {
            // The key has the form block<name>-method<name>, the same one onJsPrompt builds; e.g.
            // block main with method share gives blockmain-methodshare, and a later bundle with
            // the same pair replaces the earlier one.
            String blockMethod = "block" + bridge.getJsBlockName()
                    + "-method" + bridge.getMethodName();
            mJsBridges.put(blockMethod, bridge);
        }
    }

    /**
     * 处理js的bridge方法
     *
     * @param methodName    js桥的方法名称
     * @param blockName js桥的包名
     * @return 是否有回调
     */
    private boolean onJsPrompt(String methodName, String blockName) {
        // With nothing registered the map is still null, so the prompt is reported as unhandled.
        String blockAndMethod = "block" + blockName + "-method" + methodName;
        if (mJsBridges != null && mJsBridges.containsKey(blockAndMethod)) {
            SecurityJsBridgeBundle bridge = (SecurityJsBridgeBundle) mJsBridges
                    .get(blockAndMethod);
            bridge.onCallMethod();
            return true;
        }
        return false;
    }

    public static void setSmallWebViewEnabled(boolean pValue) {
        isSmallWebViewDisplayed = pValue;
    }

    /**
     * These tbs_ methods pass each call to the base class's matching super_ method, keeping the
     * built-in scrolling and touch behaviour.
     */
    public void tbs_computeScroll(View view) {
        super.super_computeScroll();
    }

    public boolean tbs_dispatchTouchEvent(MotionEvent event, View view) {
        boolean ret = super.super_dispatchTouchEvent(event);
        // Logs every dispatched touch with its action code and whether it was consumed.
        Log.d("X5WebView", "dispatchTouchEvent " + event.getAction() + ' ' + ret);
        return ret;
    }

    public boolean tbs_onInterceptTouchEvent(MotionEvent event, View view) {
        return super.super_onInterceptTouchEvent(event);
    }

    public void tbs_onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        super.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void tbs_onScrollChanged(int left, int top, int oldLeft, int oldTop, View view) {
        super.super_onScrollChanged(left, top, oldLeft, oldTop);
    }

    public boolean tbs_onTouchEvent(MotionEvent event, View view) {
        return super.super_onTouchEvent(event);
    }

    public boolean tbs_overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return super.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }
}
