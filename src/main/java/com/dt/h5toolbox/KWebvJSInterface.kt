/*
 * Exposes app-side operations to an H5 page running in a WebView: reading device info, opening
 * links, listing user-installed apps, recording a desktop-icon request, and launching, installing
 * or downloading APKs. JavaScript reaches the methods marked @JavascriptInterface; both download
 * overloads share one click timestamp and the same flow. That flow launches an installed package
 * first, then reuses a valid cached APK under the download directory, and only otherwise hands the
 * URL to the download manager. Progress from that manager returns to the page through the
 * DownloadCallBack built here.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface

import api.download.API_DownloadMgr

import com.zenvivel.utils.NetworkUtils
import com.dt.idobox.utils.PackageUtils
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.download.DownloadCallBack
import com.dt.h5toolbox.global.Constants
import com.dt.h5toolbox.global.SharedPre
import com.dt.h5toolbox.utils.JsonUtils
import com.dt.h5toolbox.utils.Utils

import java.io.File

class KWebvJSInterface {

    /**
     * Only set by the two-argument constructor; installing a cached APK and jumping to a market
     * both dereference it with !!.
     */
    private var mActivity: Activity? = null
    private var mContext: Context
    /**
     * Last accepted download request in whole seconds, shared by both download overloads so rapid
     * taps on either are debounced together.
     */
    var lastClickDownloadTime: Long = 0

    /**
     * Directory prefix for APK files; only the two-argument constructor sets it, from
     * Constants.DOWNDIR.
     */
    private var downloadPath: String? = null

    constructor(context: Context) {
        mContext = context
    }

    constructor(context: Context, act: Activity) {
        mContext = context
        mActivity = act
        downloadPath = Constants.DOWNDIR
    }

    /**
     * Returns whatever Utils.uploadXGInfo builds, or null to the page if it throws.
     */
    @JavascriptInterface
    fun getDatas(): String? {
        try {
            return Utils.uploadXGInfo(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Same pattern as getDatas but backed by Utils.uploadInfo; any exception becomes a null result
     * for JavaScript.
     */
    @JavascriptInterface
    fun uploadInfo(): String? {
        try {
            return Utils.uploadInfo(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @JavascriptInterface
    fun moreOpen(more_url: String) {
        // Hands the page-supplied URL to whatever activity handles ACTION_VIEW; a missing handler
        // or bad URI is caught and printed.
        try {
            val it = Intent(Intent.ACTION_VIEW)
            it.data = Uri.parse(more_url)
            mContext.startActivity(it)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun sendMessage(message: String) {
    }

    /**
     * Queues the download with the shared manager when its singleton exists, attaching a
     * DownloadCallBack keyed by id and type for progress reports. Otherwise it falls back to
     * NetworkUtils.startDownload, which receives only the URL, so name, path and icon go unused.
     */
    private fun downloadApk(url: String, appName: String, packName: String,
                            downloadPath: String, id: Int, type: Int, icon: String) {
        if (null != API_DownloadMgr.getInstance()) {
            val callBack = DownloadCallBack(url, packName, downloadPath, mContext, id, type)
            API_DownloadMgr.getInstance()!!.addNewDownload(url, appName, downloadPath, packName, icon,
                    true, callBack, API_DownloadMgr.DL_TYPE.H5BOX, mContext, mActivity)
        } else {
            NetworkUtils.startDownload(mContext, url)
        }
    }

    @JavascriptInterface
    fun download(url: String, versionCode: String, packName: String,
                 id: Int, type: Int, appName: String, icon: String) {
        // Seconds are compared after integer division, so any request in the same wall-clock
        // second as the last accepted one is dropped. Example: last accepted at 100.2s stores 100;
        // a tap at 100.9s gives 100-100=0 and returns.
        if (System.currentTimeMillis() / 1000 - lastClickDownloadTime < 1) {
            return
        }

        lastClickDownloadTime = System.currentTimeMillis() / 1000

        // An installed package is launched rather than downloaded; if it has no launcher intent,
        // nothing happens and the method still returns.
        if (!TextUtils.isEmpty(packName) && PackageUtils.isAppInstalled(mContext, packName)) {
            val mContext = KWebvJSInterface@ this.mContext
            try {
                val resolveIntent =
                        mContext.packageManager.getLaunchIntentForPackage(packName)
                if (null != resolveIntent) {
                    resolveIntent!!.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
                    mContext.startActivity(resolveIntent)
                }
            } catch (e: Exception) {
            }

            return
        }

        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packName)) {
            // For packName "com.a" and versionCode "3" this gives "com.a_3.apk". Names containing
            // a path separator are rejected so the file cannot land outside the download
            // directory.
            val fileName = packName + "_" + versionCode + ".apk"
            if (fileName.contains('/') || fileName.contains(File.separatorChar)) {
                return
            }
            // The file name is appended directly to the directory string with no separator
            // inserted.
            val downloadPath = KWebvJSInterface@ this.downloadPath + fileName

            val tmpFile = File(downloadPath)
            if (tmpFile.exists()) {
                try {
                    // A cached APK that passes the validity check is installed straight away, with
                    // the result reported under request code 888. A failing check or any exception
                    // deletes it and downloads again.
                    if (PackageUtils.checkApkValidity(mContext, tmpFile.getAbsolutePath())) {
                        mActivity!!.startActivityForResult(PackageUtils.installIntent(mContext, tmpFile.getAbsolutePath()), 888)
                    } else {
                        tmpFile.delete()
                        downloadApk(url, appName, packName, downloadPath, id, type, icon)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    tmpFile.delete()
                    downloadApk(url, appName, packName, downloadPath, id, type, icon)
                }

            } else {
                downloadApk(url, appName, packName, downloadPath, id, type, icon)
            }
        }
    }

    @JavascriptInterface
    fun getAppList(): String? {
        var result: ArrayList<String>? = null
        try {
            // Reads every installed package; GET_PERMISSIONS is requested although only names and
            // application flags are used below.
            val packageInfos = mContext.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)

            if (null != packageInfos && !packageInfos.isEmpty()) {
                result = ArrayList<String>()

                for (packageInfo in packageInfos) {
                    // The infix and binds tighter than <=, so this keeps packages whose
                    // FLAG_SYSTEM bit is clear, that is user-installed apps.
                    if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM <= 0) {
                        result.add(packageInfo.packageName)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An empty list is reported as null rather than as an empty JSON array.
        if (null != result && !result.isEmpty()) {
            return JsonUtils.toJson(result)
        }

        return null
    }

    /**
     * Records a pending desktop-icon request in the shared cIconBean unless its id matches the one
     * stored in SharedPre as already created.
     */
    @JavascriptInterface
    fun isCreate(name: String, url: String, open: Int, icon: String, webviewId: String?) {
        var id = webviewId

        try {
            if (TextUtils.isEmpty(id)) {
                // Without a page-supplied id, the id falls back to Utils.getSHA256StrJava of the
                // URL, so the same URL always maps to the same id.
                id = Utils.getSHA256StrJava(url)
            }

            if (id.equals(SharedPre.getCreateIconUrl(mContext), false)) {//判断图标是否已创建
                return
            }

            val iconBean = CIconBean()
            iconBean.icon = icon
            iconBean.id = id
            iconBean.name = name
            iconBean.open = open
            iconBean.url = url
            cIconBean = iconBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Shared by every instance; each accepted isCreate call overwrites it, so only the latest
         * request is kept.
         */
        var cIconBean: CIconBean? = null
    }

    /**
     * Opens the store page for packName using the manufacturer's own store scheme. HUAWEI is
     * matched case-sensitively and the others ignore case; any other manufacturer gets no action.
     */
    fun jumpBigMarket(packName: String) {
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            mActivity!!.startActivity(Intent("android.intent.action.VIEW").setData(Uri.parse("appmarket://details?id=$packName")))
        } else if (Build.MANUFACTURER.equals("OPPO", true)) {
            mActivity!!.startActivity(Intent("android.intent.action.VIEW").setData(Uri.parse("market://details?id=$packName")))
        } else if (Build.MANUFACTURER.equals("vivo", true)) {
            mActivity!!.startActivity(Intent("android.intent.action.VIEW").setData(Uri.parse("vivomarket://details?id=$packName")))
        } else if (Build.MANUFACTURER.equals("Xiaomi", true)) {
            mActivity!!.startActivity(Intent("android.intent.action.VIEW").setData(Uri.parse("market://details?id=$packName")))
        } else if (Build.MANUFACTURER.equals("Meizu", true)) {
            mActivity!!.startActivity(Intent("android.intent.action.VIEW").setData(Uri.parse("mstore://details?package_name=$packName")))
        }
    }


    /**
     * Variant taking string id and type, which adds a store redirect when isDiversion is true and
     * type is "DIVERSION". That check runs after the installed-app check, so an installed package
     * is still launched.
     */
    @JavascriptInterface
    fun download(url: String, versionCode: String, packName: String,
                 id: String, appName: String, icon: String, type: String, isDiversion: Boolean) {
        if (System.currentTimeMillis() / 1000 - lastClickDownloadTime < 1) {
            return
        }

        lastClickDownloadTime = System.currentTimeMillis() / 1000

        if (!TextUtils.isEmpty(packName) && PackageUtils.isAppInstalled(mContext, packName)) {
            val mContext = KWebvJSInterface@ this.mContext
            try {
                val resolveIntent =
                        mContext.packageManager.getLaunchIntentForPackage(packName)
                if (null != resolveIntent) {
                    resolveIntent!!.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
                    mContext.startActivity(resolveIntent)
                }
            } catch (e: Exception) {
            }

            return
        } else if (isDiversion && "DIVERSION" == type) {//跳转应用市场
            jumpBigMarket(packName)
            return
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packName)) {
            val fileName = packName + "_" + versionCode + ".apk"
            if (fileName.contains('/') || fileName.contains(File.separatorChar)) {
                return
            }
            val downloadPath = KWebvJSInterface@ this.downloadPath + fileName

            val tmpFile = File(downloadPath)
            if (tmpFile.exists()) {
                try {
                    if (PackageUtils.checkApkValidity(mContext, tmpFile.getAbsolutePath())) {
                        mActivity!!.startActivityForResult(PackageUtils.installIntent(mContext, tmpFile.getAbsolutePath()), 888)
                    } else {
                        tmpFile.delete()
                        downloadApk(url, appName, packName, downloadPath, id, type, icon)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    tmpFile.delete()
                    downloadApk(url, appName, packName, downloadPath, id, type, icon)
                }

            } else {
                downloadApk(url, appName, packName, downloadPath, id, type, icon)
            }
        }
    }

    /**
     * String-keyed twin of the other downloadApk, matching the string overload of download and its
     * progress callbacks.
     */
    private fun downloadApk(url: String, appName: String, packName: String,
                            downloadPath: String, id: String, type: String, icon: String) {
        if (null != API_DownloadMgr.getInstance()) {
            val callBack = DownloadCallBack(url, packName, downloadPath, mContext, id, type)
            API_DownloadMgr.getInstance()!!.addNewDownload(url, appName, downloadPath, packName, icon,
                    true, callBack, API_DownloadMgr.DL_TYPE.H5BOX, mContext, mActivity)
        } else {
            NetworkUtils.startDownload(mContext, url)
        }
    }
}
