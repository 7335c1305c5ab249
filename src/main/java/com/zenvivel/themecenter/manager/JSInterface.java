/*
 * Bridges the theme-center WebView page and the app. The page calls the @JavascriptInterface
 * methods to start or cancel theme downloads, fetch its initial JSON once, and apply a theme to
 * the weather widget; the class answers by calling JavaScript functions such as setButton back
 * into the page. Applying records the element and type in fields, then starts the apply service
 * with a spinner shown. A local broadcast receiver registered in the constructor later hides the
 * spinner and reports 'used' or 'use' to the page. destroy unregisters that receiver.
 */
package com.zenvivel.themecenter.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvivel.commons.thread.ThreadPool;
import com.zenvivel.themecenter.constance.StatusReportThemeCenterHelper;
import com.zenvivel.themecenter.fragment.WebViewFragment;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.themecenter.utils.ThemeUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.theme_widget.AppWidgetUpdateManager;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.util.UIHelper;

public class JSInterface {
    public WebView mCenterWebView;  //主题中心 WebView
    /**
     * Element and type of the last apply request. useSuccess and useFailure read them when the
     * broadcast result arrives, so they are null before any apply.
     */
    public String elementId;
    public String type;
    private ProgressDialog mProgressDialog;

    /**
     * Stays true until the page calls setIsCloseWebView; it is read through isCloseWebView.
     */
    private boolean mIsCloseWebView = true;
    Activity mActivity;
    private BroadcastReceiver mBroadcastReceiver;

    public JSInterface(final Activity activity, WebView webView) {
        mActivity = activity;
        this.mCenterWebView = webView;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvivel.weather.widget.theme.use.failure");
        intentFilter.addAction("com.zenvivel.weather.widget.theme.use.success");
        // Either action hides the spinner first, then updates the page button.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.zenvivel.weather.widget.theme.use.failure".equals(intent.getAction())) {
                    showProgressBar(false);
                    useFailure();
                }
                if ("com.zenvivel.weather.widget.theme.use.success".equals(intent.getAction())) {
                    showProgressBar(false);
                    useSuccess();
                }
            }
        };
        // Registered with LocalBroadcastManager, so apply results reach this receiver only when
        // sent through it.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * @param url       下载地址
     * @param version   版本号
     * @param packName  包名
     * @param elementId 标签
     * @param type      下载类型
     * @param sha1      文件验证码
     */
    @JavascriptInterface
    public void dlByWeb(String url, String version, String packName, String elementId, String type, String sha1) {
        // The package name becomes part of a file path; names that fail the identifier check are
        // dropped without a reply to the page.
        if (!isValidPackageName(packName)) {
            return;
        }
        // The callback is built for any type, but only the "theme" type starts a download.
        DownloadCallBack callBack = new DownloadCallBack(url, ThemeUtils.getThemeDLPath(packName), packName, elementId, version, type, mCenterWebView, sha1);

        if ("theme".equals(type)) {
            StatusReportThemeCenterHelper.themedownload(ThemeActivity.currentPager, packName);

            // autoResume is true and autoRename false, so an interrupted download continues into
            // the same per-package path that DownloadCallBack later hashes.
            DownloadManager.getInstance().download(url, ThemeUtils.getThemeDLPath(packName), true, false, callBack);
        }
    }

    @JavascriptInterface
    public void openGooglePlay(String packageName) {
        ThemeHelper.openGooglePaly(packageName);
    }

    @JavascriptInterface
    public String getInitJson() {
        // WebViewFragment.hasInit is static, so only the first call while it is unset gets the
        // JSON; later calls get an empty string.
        if (!WebViewFragment.hasInit) {
            WebViewFragment.hasInit = true;
            return ThemeUtils.getInitJson(mActivity);
        }
        return "";
    }

    @JavascriptInterface
    public void setIsCloseWebView(boolean isCloseWebView) {
        mIsCloseWebView = isCloseWebView;
    }

    @JavascriptInterface
    public void setTitle(String enName, String cnName, String detailUrl, String elementId) {
    }

    @JavascriptInterface
    public void use(final String type, final String packName, final String elementId) {
        // The page calls on its bridge thread; the toasts and the progress dialog need the UI thread.
        ThreadPool.runOnUi(new Runnable() {
            @Override
            public void run() {
                apply(type, packName, elementId);
            }
        });
    }

    private void apply(String type, String packName, String elementId) {
        // Saved before any check, so useFailure on the early exits addresses the right page
        // element.
        this.elementId = elementId;
        this.type = type;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mActivity);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(mActivity, WeatherAppWidgetProvider.class));
        // With no widget instance placed, the user is told and the page button is reset to 'use'.
        if (ids.length == 0) {
            UIHelper.toast(mActivity, mActivity.getString(R.string.no_widget), Toast.LENGTH_SHORT);
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    useFailure();
                }
            });
        } else if (App.getInstance().getILocationStore().getLocations().size() == 0) {
            UIHelper.toast(mActivity, mActivity.getString(R.string.please_add_location), Toast.LENGTH_SHORT);
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    useFailure();
                }
            });
        } else {
            boolean hasInstall = false;
            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // which leaves hasInstall false.
                mActivity.getPackageManager().getPackageInfo(packName, 0);
                hasInstall = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent;
            if (hasInstall) {
                // An installed package is applied with a null APK path; otherwise the downloaded
                // APK file path is passed.
                intent = AppWidgetUpdateManager.createApplyThemeIntent(mActivity, packName, null);
                showProgressBar(true);
            } else {
                // These early returns only show a toast: no spinner appears and the page button
                // keeps its state.
                if (!isValidPackageName(packName)) {
                    UIHelper.toast(mActivity, mActivity.getString(R.string.file_lost), Toast.LENGTH_SHORT);
                    return;
                }
                String themeApkPath = ThemeUtils.getThemeApkPath(packName);
                if (TextUtils.isEmpty(themeApkPath)) {
                    UIHelper.toast(mActivity, mActivity.getString(R.string.file_lost), Toast.LENGTH_SHORT);
                    return;
                }
                intent = AppWidgetUpdateManager.createApplyThemeIntent(mActivity, packName, themeApkPath);
                showProgressBar(true);
            }
            // The result comes back later as a local broadcast, handled by the receiver set up in
            // the constructor.
            mActivity.startService(intent);

            StatusReportThemeCenterHelper.themeApply(ThemeActivity.currentPager, packName);

        }

    }


    /**
     * @param url       下载地址
     * @param elementId 标签
     * @param type      下载类型
     * @param packName  包名
     * @return 下载进度
     */
    @JavascriptInterface
    public int CancelDL(String url, String elementId, String type, String packName) {
        // Returns the last recorded percentage for type + "_" + packName, or -1 when there is
        // none. DownloadCallBack.onCancelled leaves that entry in place, so a cancelled download
        // can report where it stopped, e.g. 37.
        int progress = 0;
        DownloadManager.getInstance().cancel(url);
        progress = null == DownloadManager.mDLProgressMap.get(type + "_" + packName) ? -1 : DownloadManager.mDLProgressMap.get(type + "_" + packName).intValue();
        return progress;
    }


    public boolean isCloseWebView() {
        return mIsCloseWebView;
    }

    private static boolean isValidPackageName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // The -1 limit keeps trailing empty pieces, so "a.b." and "a..b" fail. Each piece must
        // start with a Java identifier-start character and continue with identifier parts, so
        // "com.foo" passes while "com.1foo" or any name containing '/' fails.
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public void useSuccess() {
        // Marks the element 'used' and broadcasts THEME_CHANGE app-wide rather than through
        // LocalBroadcastManager.
        mCenterWebView.loadUrl("javascript:setButton('" + elementId + "','used','" + type + "')");
        Intent intent = new Intent(DownloadCallBack.THEME_CHANGE);
        mActivity.sendBroadcast(intent);
    }

    public void useFailure() {
        mCenterWebView.loadUrl("javascript:setButton('" + elementId + "','use','" + type + "')");
    }


    public void closeLayer() {
        mCenterWebView.loadUrl("javascript:closeLayer()");
    }

    public void destroy() {
        // After this the receiver no longer reacts and mActivity is null, so apply and
        // showProgressBar must not run again.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
        mActivity = null;
        mProgressDialog = null;
    }

    private void showProgressBar(boolean showFlag) {
        // Hiding before the dialog was ever created is a no-op.
        if (!showFlag && null != mProgressDialog) {
            mProgressDialog.dismiss();
        } else if (showFlag) {
            // Created once and reused. The title feature is requested before the first show, and
            // setCancelable(false) stops back presses from closing it while the theme applies.
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(mActivity.getString(R.string.applying_theme));
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
    }
}
