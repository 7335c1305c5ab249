/*
 * Exposes native Android operations to the H5 pages loaded in the center WebView. JavaScript calls
 * these methods to check whether a lock-screen theme, wallpaper, widget theme or promoted app is
 * present or in use, to start or cancel its download, to apply it, to fetch and report native ad
 * items, and to change the host activity's title bars and window flags. Each item is keyed by a
 * type string and an id, and file-backed kinds build their file name from those two, usually as
 * type + "_" + id, with underscores removed from theme ids. UI work and calls back into the page
 * are posted through ThreadPool.runOnUi, and results reach the page as javascript:WebInterface
 * calls. The ad cursor currentNativeAdvertise is shared by getNativeElement and
 * btcNativeAdverseBeanToJson, and the "elem_N" ids they hand out are parsed back by
 * clickNativeElement.
 */
package com.ralrotro.beautify.center.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import api.beautyC.importTX.TXAQueryAPI_beauC;
import api.beautyC.importTX.TXstreamAPI_beauC;
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData;

import com.zenvivel.debug.LOG;
import com.zenvivel.preferences.AppPreferences;
import com.zenvivel.thread.ThreadPool;
import com.zenvivel.utils.PackageUtils;
import com.zenvivel.utils.ToastUtil;
import com.zenvivel.utils.UiUtils;
import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.activity.BTCDialogDownloadActivity;
import com.ralrotro.beautify.center.activity.BTCMainActivity;
import com.ralrotro.beautify.center.bean.BTCNativeAdverserBean;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeHelper;
import com.ralrotro.beautify.center.manager.lockscreen.BTCThemeUtils;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;
import com.ralrotro.beautify.center.manager.wallpaper.BTCWallPaperUtils;
import com.ralrotro.beautify.center.utils.BTCBusinessUtils;
import com.ralrotro.beautify.center.utils.BTCInternationalManager;
import com.ralrotro.beautify.center.utils.BTCJsonUtils;
import com.ralrotro.beautify.center.utils.BTCPathConstanceBeautifyCenter;

import common.iSDK_Constance;

import java.io.File;

/**
 * 功能：WebView中H5调用的本地方法接口
 * <p>
 * type类型有：[ralrotro_lockscreenTheme]<br>
 * [ralrotro_weatherWidgetTheme]<br>
 * [ralrotro_wallpaper]<br>
 * [advert_app]<br>
 * 参数id表示item的唯一标志id
 */
public class BTCJSInterface {

    /**
     * Static, so one value is shared by every instance: switch2DetailBar sets it to true and
     * switch2NavigationBar sets it back to false, on the calling thread before any UI work is
     * posted.
     */
    public  static boolean isSecondView = false;
    /**
     * Application context, used for package checks, services, broadcasts and resources;
     * exitBeautificationCenter sets it to null.
     */
    private Context mContext;
    private BTCMainActivity mActivity;
    /**
     * Page that receives the javascript: status callbacks and is passed to download callbacks and
     * ad exposure/click reporting; it stays null when the single-argument constructor is used.
     */
    public WebView mCenterWebView;

    /**
     * 下一个要取的原生广告位置
     */
    public int currentNativeAdvertise = 0;
    /**
     * Returned to the page by getAppName, which falls back to "wallpaper" when this is null or
     * empty.
     */
    private String appName;


    /**
     * Keeps both the application context and the activity: the activity is needed for
     * startActivity, window flags and title views.
     */
    public BTCJSInterface(BTCMainActivity activity, WebView centerWebView, String appName) {
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
        this.mCenterWebView = centerWebView;
        this.appName = appName;
    }

    /**
     * Leaves mCenterWebView and appName null, so getAppName answers "wallpaper" and the WebView
     * null checks below skip their page updates.
     */
    public BTCJSInterface(BTCMainActivity activity) {
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
    }

    /**
     * A null or empty string is ignored; otherwise the raw JSON is handed to the activity
     * unparsed.
     */
    @JavascriptInterface
    public void setTabJson(String tabJson) {
        if (!TextUtils.isEmpty(tabJson)) {
            mActivity.setTabFromJS(tabJson);
        }
    }

    /**
     * 判断是否存在
     * @param type
     * @param id
     * @return
     */
    @JavascriptInterface
    public boolean isExists(String type, String id) {
        // Dispatches on type. Theme ids have underscores stripped, so "a_b_1" is looked up as
        // "a1"... more exactly "ab1", the same form download uses for the theme path. Wallpapers
        // are looked up as "ralrotro_wallpaper_" + id, widget themes always report false, and for
        // advert_app the id is treated as a package name.
        boolean isExists = false;
        if ("ralrotro_lockscreenTheme".equals(type)) {
            if (!TextUtils.isEmpty(id)) {
                String themeDividerKey = "_";
                // replaceAll takes a regex, but "_" has no special meaning there, so this is a
                // plain literal replacement.
                if (id.contains(themeDividerKey)) {//主题id要去除下划线
                    id = id.replaceAll("_", "");
                }
                isExists = BTCThemeHelper.isExistsThemeZipFile(id);
            }
        } else if ("ralrotro_wallpaper".equals(type)) {
            isExists = BTCThemeHelper.isExistsWallPaper(type + "_" + id);
        } else if ("ralrotro_weatherWidgetTheme".equals(type)) {//Widget暂不判断

        } else if ("advert_app".equals(type)) {
            boolean isInstallPkg = PackageUtils.isPkgInstalled(mContext, id);
            isExists = isInstallPkg;
        }
        return isExists;
    }

    /**
     * 判断主题是否使用
     * @param type
     * @param id
     * @return
     */
    @JavascriptInterface
    public boolean isUsed(String type, String id) {
        // Uses the same underscore stripping as isExists so the id can be compared with the stored
        // in-use theme; an empty stored value never matches, and advert_app is always reported as
        // not in use.
        boolean isUsed = false;
        if ("ralrotro_lockscreenTheme".equals(type)) {
            if (!TextUtils.isEmpty(id)) {
                String equelSync_Theme = "_";
                if (id.contains(equelSync_Theme)) {
                    id = id.replaceAll("_", "");
                }
                String currentTheme = BTCThemeUtils.getUsedTheme();
                if (!TextUtils.isEmpty(currentTheme) && currentTheme.equals(id)) {
                    isUsed = true;
                }
            }
        } else if ("ralrotro_wallpaper".equals(type)) {
            // The stored wallpaper is compared against the same type + "_" + id key that download
            // and use build for wallpaper files.
            String currentWallpaper = BTCWallPaperUtils.getUsedWallPaper();
            if (!TextUtils.isEmpty(currentWallpaper) && currentWallpaper.equals(type + "_" + id)) {
                isUsed = true;
            }
        } else if ("ralrotro_weatherWidgetTheme".equals(type)) {//Widget暂不判断

        } else if ("advert_app".equals(type)) {
            isUsed = false;
        }
        return isUsed;
    }

    /**
     * 下载主题
     * @param type 主题或壁纸类型[ralrotro_lockscreenTheme,ralrotro_weatherWidgetTheme,
     *             ralrotro_wallpaper,advert_app]
     * @param id   需要下载的主题id
     * @param dlUrl    下载链接
     */
    @JavascriptInterface
    public void download(final String type, final String id, String dlUrl, String sha1) {
        // The whole body is wrapped so that any exception is printed instead of propagating to the
        // JavaScript caller.
        try {
            // The id becomes part of a file path below, so ids holding a separator, "." or ".."
            // are dropped silently; a null id passes this check.
            if (id != null && !isPlainFileName(id)) {
                return;
            }
            if ("ralrotro_lockscreenTheme".equals(type)) {
                // Only in China is the theme file downloaded directly. Elsewhere dlUrl is passed
                // to BTCBusinessUtils.openGooglePlayByPkg, and the page is told at once that no
                // download is running.
                if (BTCInternationalManager.currentCountryIsChina()) {//中国地区直接下载
                    if (!TextUtils.isEmpty(id)) {
                        // The callback and the manager both get getThemeDLPath of the id with
                        // underscores removed; they must agree with each other and with isExists
                        // for a finished download to be found.
                        BTCDownloadCallBack dlCB = new BTCDownloadCallBack(dlUrl,
                                BTCThemeUtils.getThemeDLPath(id.replace("_", "")),
                                id, type, sha1, mCenterWebView);
                        BTCDownloadManager.getInstance().download(
                                dlUrl,
                                BTCThemeUtils.getThemeDLPath(id.replace("_", "")),
                                true, false, dlCB);
                    }
                } else {//否则跳转至应用商店去下载主题
                    BTCBusinessUtils.openGooglePlayByPkg(dlUrl, false);
                    mActivity.fromHomeBack = true;//标记从应用商店返回
                    ThreadPool.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            //通过js更新下载状态
                            if (mCenterWebView != null) {
                                mCenterWebView.loadUrl("javascript:WebInterface.setDownloadStatus('" + type + "','" + id + "'," + false + ")");
                            }
                        }
                    });

                }
            } else if ("ralrotro_wallpaper".equals(type)) {//壁纸路径加上类型做区分
                // Keeps the extension of the URL path only when the last dot comes after the last
                // slash: "/pics/sky.jpg" gives ".jpg", while "/v1.2/sky" gives "". A null path
                // becomes the string "null", which has no dot, so it also gives "".
                String urlPath = String.valueOf(Uri.parse(dlUrl).getEncodedPath());
                int formatIndex = urlPath.lastIndexOf(".");
                String pictureFormat = formatIndex > urlPath.lastIndexOf("/") ? urlPath.substring(formatIndex) : "";
                // The file is named type_id plus that extension, for example
                // "ralrotro_wallpaper_42.jpg"; use() finds it again by comparing the name with its
                // extension removed.
                String wallpaperPath = BTCThemeUtils.getWallPaperDLPath(type + "_" + id, pictureFormat);
                BTCDownloadCallBack dlwallpaperCB = new BTCDownloadCallBack(dlUrl, wallpaperPath, id, type, sha1, mCenterWebView);
                BTCDownloadManager.getInstance().download(dlUrl,
                        wallpaperPath,
                        true, false, dlwallpaperCB);

            } else if ("ralrotro_weatherWidgetTheme".equals(type)) {
                // A widget theme is downloaded only when BTCThemeHelper.getWidgetZipFile returns
                // true; otherwise the call does nothing.
                boolean isHaveLOckScreenApp = BTCThemeHelper.getWidgetZipFile();
                if (isHaveLOckScreenApp) {
                    BTCDownloadCallBack dloveallCB = new BTCDownloadCallBack(dlUrl, BTCThemeUtils.getWidgetDLPath(type + "_" + id),
                            id, type, sha1, mCenterWebView);
                    BTCDownloadManager.getInstance().download(dlUrl, BTCThemeUtils.getWidgetDLPath(type + "_" + id), true, false, dloveallCB);
                }
            } else if ("advert_app".equals(type)) {
                // For advert_app the id is a package name, and the APK is fetched only when that
                // package is not installed yet.
                boolean isInstallPkg = PackageUtils.isPkgInstalled(mContext, id);
                if (!isInstallPkg) {//没有安装包名
                    BTCDownloadCallBack dloveallCB = new BTCDownloadCallBack(dlUrl, BTCThemeUtils.getAdvertAppDLPath(type + "_" + id), id, type, sha1, mCenterWebView);
                    BTCDownloadManager.getInstance().download(dlUrl, BTCThemeUtils.getAdvertAppDLPath(type + "_" + id), true, false, dloveallCB);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task is identified by dlUrl alone; the other arguments do not take part in cancelling.
     */
    @JavascriptInterface
    public void pauseDownload(final String type, final String id, String dlUrl, String sha1) {
        BTCDownloadManager.getInstance().cancel(dlUrl);
    }

    /**
     * 使用主题、壁纸或安装推广应用
     *
     * @param type 主题或壁纸类型[ralrotro_lockscreenTheme,ralrotro_wallpaper,advert_app]
     * @param id   需要使用的主题或壁纸id
     */
    @JavascriptInterface
    public void use(final String type, final String id) {
        // Each type is applied differently: themes go to a separate lock-screen app, wallpapers
        // are set from the downloaded file, and promoted apps are installed from their downloaded
        // APK.
        LOG.logF(type);
        if ("ralrotro_lockscreenTheme".equals(type)) {
            // The theme is applied by starting a service in the lock-screen package, with extras
            // invoke_type="theme" and theme_pkg set to the id without underscores. An empty id
            // starts nothing.
            boolean isInstall = PackageUtils.isPkgInstalled(mContext, "com.zenvivel.flashlockscreen");
            if (isInstall) {
                String theme_pkg = id;
                if (!TextUtils.isEmpty(id)) {
                    if (id.contains("_")) {//主题id要去除下划线
                        theme_pkg = id.replace("_", "");
                    }
                    String invoke_type = "theme";
                    String signal_name = "invoke_type";
                    String Extra_name = "theme_pkg";
                    String mf_class_name = "com.zenvivel.fls.BootInvoker";
                    Intent intent = new Intent();
                    intent.setClassName("com.zenvivel.flashlockscreen", mf_class_name);
                    intent.putExtra(signal_name, invoke_type);
                    intent.putExtra(Extra_name, theme_pkg);
                    mContext.startService(intent);
                }
            } else {//没有安装，提示用户安装
                // Without the lock-screen app, its APK is installed or downloaded, and the page is
                // told the theme was not applied.
                downloadLockScreenApk();
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        mCenterWebView.loadUrl("javascript:WebInterface.setUseStatus('" + type + "','" + id + "'," + false + ")");
                    }
                });

            }
        } else if ("ralrotro_wallpaper".equals(type)) {
            // Looks for a file named exactly type_id, or type_id plus an extension.
            // "ralrotro_wallpaper_42.jpg" matches id 42, and the dotIndex > 0 test keeps names
            // that start with a dot from being cut to an empty base. When several files match, the
            // last one listed wins, and path stays null when none matches.
            boolean isSucessWallpaper = false;//应用壁纸是否成功

            File wallpaperDir = new File(BTCThemeHelper.WALLPAPER_PATH);
            String path = null;
            if (wallpaperDir.exists() && wallpaperDir.isDirectory()) {
                File[] files = wallpaperDir.listFiles();
                String wallpaperName = type + "_" + id;
                for (File file : files) {
                    String fileName = file.getName();
                    int dotIndex = fileName.lastIndexOf(".");
                    if (fileName.equals(wallpaperName)
                            || (dotIndex > 0 && fileName.substring(0, dotIndex).equals(wallpaperName))) {
                        path = file.getPath();
                    }
                }
            }
            isSucessWallpaper = BTCRalrotroWallpaperManager.getInstance().setWallpaperAsPath(path);

            // Only on success is the activity started, the page told the use succeeded, and the
            // theme-changed action broadcast.
            if (isSucessWallpaper) {
                //只有成功的时候才通知
                BTCInit.startAct(mActivity);
                ThreadPool.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        mCenterWebView.loadUrl("javascript:WebInterface.setUseStatus('" + type + "','" + id + "'," + true + ")");
                    }

                });
                //发送广播通知有壁纸变化
                Intent intent = new Intent();
                intent.setAction("com.zenvivel.theme.changed");
                mContext.sendBroadcast(intent);
            }

        } else if ("advert_app".equals(type)) {
            // Same file-name check as download, because the id is appended to ADVERTAPP_PATH to
            // form the APK path.
            if (id != null && !isPlainFileName(id)) {
                return;
            }
            String appPath = BTCPathConstanceBeautifyCenter.ADVERTAPP_PATH + type + "_" + id;
            PackageUtils.installPackage(mContext, appPath, id);
        }

    }

    /**
     * 判断名称是否为单一文件名（不含目录分隔符及上级目录）
     */
    private static boolean isPlainFileName(String name) {
        // Rejects names holding '/', '\\' or the platform separator, as well as exactly "." or
        // "..": "a/b" and ".." fail, while "x..y" passes.
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * 安装锁屏软件
     */
    protected void downloadLockScreenApk() {
        // Three cases, chosen by BTCDialogDownloadActivity.downloadEndID. When it is -1 and the
        // APK exists in public external storage, the APK is installed and an analytics event is
        // recorded. When it is not -1, only a "downloading" toast is shown, even if the file
        // exists. Otherwise the download dialog activity is opened.
        String LockScreenPath = "iDoLockscreen" + File.separator
                + "flashlockscreen.apk";//锁屏安装包路径
        File mFile = Environment.getExternalStoragePublicDirectory(LockScreenPath);
        if (BTCDialogDownloadActivity.downloadEndID == -1 && mFile != null && mFile.exists()) {//已下载过，直接安装即可
            PackageUtils.installPackage(mContext, mFile.getAbsolutePath());
            BTCInit.analytics.capture("theme_lockscreen_install");
        } else if (BTCDialogDownloadActivity.downloadEndID != -1) {//正在下载，就提示下载中
            ToastUtil.show(
                    mContext.getResources().getString(R.string.btc_string_downloading),
                    Toast.LENGTH_SHORT);
        } else {//从未下载过,起一个dialog显示下载
            Intent mIntent = new Intent(mActivity, BTCDialogDownloadActivity.class);
            mActivity.startActivity(mIntent);
        }

    }


    /**
     * 获取原生广告
     *
     * @return
     */

    @JavascriptInterface
    public String getNativeElement() {
        // Returns the ad at currentNativeAdvertise as JSON, or null. When at most one unread item
        // remains (size 5, cursor 4 gives 1), loadStreamAD is triggered as a prefetch but item 4
        // is still returned. With an empty list or the cursor at or past the end, only the reload
        // happens and null is returned.
        if (iSDK_Constance.IS_DEBUG) {
            LOG.logI("iSDK_Constance.hasSDK_GDT:" + iSDK_Constance.hasSDK_GDT);
            LOG.logI("TXstreamAPI_beauC.getInstance():" + TXstreamAPI_beauC.getInstance());
        }
        if (iSDK_Constance.hasSDK_GDT) {
            try {
                TXstreamAPI_beauC gdTstreamAPI_beauC = TXstreamAPI_beauC.getInstance();
                if (gdTstreamAPI_beauC != null) {
                    if (!gdTstreamAPI_beauC.getnativeADDataRefStreamList().isEmpty()) {
                        if (currentNativeAdvertise < gdTstreamAPI_beauC.getnativeADDataRefStreamList().size()) {
                            if (gdTstreamAPI_beauC.getnativeADDataRefStreamList().size() - currentNativeAdvertise <= 1) {
                                BTCInit.loadStreamAD(mContext.getApplicationContext());
                            }
                            // The cursor is not advanced here; btcNativeAdverseBeanToJson moves it
                            // only after a successful conversion.
                            SDKBeanAPI_NativeData addataRef = (SDKBeanAPI_NativeData) gdTstreamAPI_beauC.getnativeADDataRefStreamList().get(currentNativeAdvertise);
                            if (addataRef != null) {
                                return btcNativeAdverseBeanToJson(addataRef);
                            }
                        } else {
                            BTCInit.loadStreamAD(mContext.getApplicationContext());
                        }
                    } else {
                        BTCInit.loadStreamAD(mContext.getApplicationContext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 将SDK返回的SDKBeanAPI_NativeADData转化成返回给JS需要的格式
     *
     * @param addataRef SDKBeanAPI_NativeData
     * @return json
     */
    private String btcNativeAdverseBeanToJson(SDKBeanAPI_NativeData addataRef) {
        // The element id is "elem_" + cursor, for example "elem_3", which clickNativeElement later
        // parses back to index 3. The price is turned into a string by concatenation.
        if (iSDK_Constance.hasSDK_GDT) {
            BTCNativeAdverserBean bean = new BTCNativeAdverserBean(
                    "native_gdt", "elem_" + currentNativeAdvertise, addataRef.isAPP(),
                    addataRef.getAPPScore(),
                    addataRef.getAPPStatus(), addataRef.getTitle(),
                    addataRef.getDesc(), addataRef.getIconUrl(),
                    addataRef.getImgUrl(), addataRef.getDownloadCount(),""+ addataRef.getAPPPrice()
            );
            String res = BTCJsonUtils.toJson(bean);

            if (!TextUtils.isEmpty(res)) {
                // The cursor is advanced only after non-empty JSON, so a failed conversion returns
                // the same item on the next call. Image loading, exposure reporting and the view
                // event then happen once per item handed out.
                currentNativeAdvertise++;

                TXAQueryAPI_beauC beauC = TXAQueryAPI_beauC.getInstance();
                if (beauC!=null){
                    beauC.loadImage(this.mCenterWebView,addataRef.getImgUrl(),true,true);
                }

                addataRef.onExposured(mCenterWebView);
                BTCInit.analytics.capture("NativeAds_view_stream");
                return res;
            }
        }
        return null;
    }

    @JavascriptInterface
    public void clickNativeElement(String type, String id) {
        if (iSDK_Constance.hasSDK_GDT) {
            try {
                TXstreamAPI_beauC gdTstreamAPI_beauC = TXstreamAPI_beauC.getInstance();
                if (gdTstreamAPI_beauC != null) {
                    if (!gdTstreamAPI_beauC.getnativeADDataRefStreamList().isEmpty()) {
                        if (!TextUtils.isEmpty(id)) {
                            // Takes the digits after the last underscore, so "elem_3" gives 3, and
                            // an id with no underscore is parsed whole. A non-numeric tail throws
                            // NumberFormatException, which the catch below absorbs.
                            int index = Integer.parseInt(id.substring(id.lastIndexOf("_") + 1, id.length()));
                            if (index < gdTstreamAPI_beauC.getnativeADDataRefStreamList().size()) {
                                SDKBeanAPI_NativeData addataRef = (SDKBeanAPI_NativeData) gdTstreamAPI_beauC.getnativeADDataRefStreamList().get(index);
                                if (addataRef != null) {
                                    addataRef.onClicked(mCenterWebView);
                                    BTCInit.analytics.capture("NativeAds_click_stream");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前App名称
     *
     * @return 应用名称
     */
    @JavascriptInterface
    public String getAppName() {

        // Falls back to "wallpaper" when no app name was supplied.
        return TextUtils.isEmpty(appName) ? "wallpaper" : appName;
    }

    /**
     * 退出主题中心，释放资源
     */
    @JavascriptInterface
    public void exitBeautificationCenter() {
        // Nothing happens when no WebView is attached. Otherwise, on the UI thread, the fragment's
        // resources are destroyed and the activity and context are dropped, after which methods
        // that check mActivity for null, such as the bar switches, do nothing.
        if (mCenterWebView != null) {
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (mActivity!=null&&mActivity.webViewFragment!=null){
                        mActivity.webViewFragment.destroyResouce();
                        mActivity = null;
                        mContext = null;
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void switch2DetailBar(final String title, final String type, final String shareUrl) {
        // Shows the second-level title bar with the given title, and stores type followed by
        // shareUrl as the activity's share URL. The home-to-detail broadcast is sent only while
        // canGetSwitchPageAction is set.
        isSecondView = true;
        ThreadPool.runOnUi(new Runnable() {

            @Override
            public void run() {
                if (mActivity != null) {
                    mActivity.ll_home_title.setVisibility(View.GONE);
                    mActivity.rl_second_title_layout.setVisibility(View.VISIBLE);//显示二级标题栏
                    mActivity.tv_content_title.setText(title);
                    mActivity.shareUrl = type + shareUrl;
                    if (mActivity.canGetSwitchPageAction) {
                        mActivity.sendBroadcast(new Intent("action_home2detail_page"));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void switch2NavigationBar() {
        // Reverses switch2DetailBar: the home title comes back, the second-level bar hides, and
        // the detail-to-home broadcast is sent only while canGetSwitchPageAction is set.
        isSecondView = false;
        ThreadPool.runOnUi(new Runnable() {

            @Override
            public void run() {
                if (mActivity != null) {
                    mActivity.ll_home_title.setVisibility(View.VISIBLE);
                    mActivity.rl_second_title_layout.setVisibility(View.GONE);
                    if (mActivity.canGetSwitchPageAction) {
                        mActivity.sendBroadcast(new Intent(
                                "action_detail2home_page"));
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public String getDeviceBrand() {
        try {
            // Returns the manufacturer only when it contains the lowercase literal checked here,
            // which is a case-sensitive test; every other device, and any exception, gives "".
            String deviceBrand = android.os.Build.MANUFACTURER;
            if (!TextUtils.isEmpty(deviceBrand) && deviceBrand.contains("samsung")) {
                return deviceBrand;
            }
        } catch (Exception e) {

        }
        return "";
    }

    @JavascriptInterface
    public int getSystemVersion() {
        // The platform API level, for example 29 on Android 10.
        int versionCode = android.os.Build.VERSION.SDK_INT;
        return versionCode;
    }

    @JavascriptInterface
    public void setAppDownloadUrlJson(final String appDownloadUrlJson) {
        // Stored under "keyDownloadUrl"; a null or empty value is ignored, so the earlier value
        // stays in place.
        if (!TextUtils.isEmpty(appDownloadUrlJson)) {
            AppPreferences.putString("keyDownloadUrl", appDownloadUrlJson);
        }

    }

    @JavascriptInterface
    public boolean openUrl(final String url) {
        // Returns true only if startActivity returned without throwing; a URL with no matching
        // activity throws, which is caught here and reported as false.
        boolean isOpenActivity = false;
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri content_url = Uri.parse(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(content_url);
                mActivity.startActivity(intent);
                isOpenActivity = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpenActivity;
    }

    @JavascriptInterface
    public void setStatusBarVisibility(final boolean visible) {
        // full() changes window flags, so it is posted to the UI thread rather than run on the
        // JavaScript bridge thread.
        ThreadPool.runOnUi(new Runnable() {

            @Override
            public void run() {
                full(visible);
            }


        });
    }

    @JavascriptInterface
    public void setTopBarVisibility(final boolean visible) {
        ThreadPool.runOnUi(new Runnable() {

            @Override
            public void run() {
                // The home title is hidden in both branches; visible only decides whether the
                // second-level bar is shown.
                if (visible) {
                    mActivity.ll_home_title.setVisibility(View.GONE);
                    mActivity.rl_second_title_layout.setVisibility(View.VISIBLE);//显示二级标题栏
                } else {
                    mActivity.ll_home_title.setVisibility(View.GONE);
                    mActivity.rl_second_title_layout.setVisibility(View.GONE);

                }
            }

        });
    }

    @JavascriptInterface
    public void setTopBarColor(String titleTextColorStr, String background) {

    }

    @JavascriptInterface
    public String getLanguageCode() {
        return BTCInternationalManager.getLanguage_Country();
    }

    @JavascriptInterface
    public int getScreenWidthDP() {
        // Converts the screen's pixel width to dp through UiUtils, so the page can lay out in
        // density-independent units.
        int screenWidth_dp = UiUtils.pxToDip(UiUtils.getScreenWidthPixels());
        return screenWidth_dp;
    }

    /**
     * ldpi:120及以下
     * mdpi:大于120且不超过160
     * hdpi:大于160
     */
    @JavascriptInterface
    public String getScreenSizeLevel() {
        // Reads the default display through the application context's window service. For example,
        // densityDpi 160 gives "mdpi", and 240 or 480 gives "hdpi".
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        if (densityDpi <= 120) {
            return "ldpi";
        } else if (densityDpi > 120 && densityDpi <= 160) {
            return "mdpi";
        }
        return "hdpi";
    }

    /**
     * @param enable：true为显示状态栏 false为全屏
     */
    private void full(boolean enable) {

        // true clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and false sets both. The edited
        // attributes have to be written back with setAttributes for the fullscreen flag to take
        // effect, and the call must run on the UI thread, which setStatusBarVisibility ensures.
        if (mActivity != null) {
            if (enable) {
                WindowManager.LayoutParams attr = mActivity.getWindow().getAttributes();
                attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attr);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(lp);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }

    }


}
