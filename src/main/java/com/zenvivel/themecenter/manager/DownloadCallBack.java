/*
 * Tracks one theme download for the theme-center page. It pushes percentage progress into the page
 * through JavaScript calls on the WebView, records it in DownloadManager's shared progress map,
 * and clears the shared handler and progress entries when the transfer ends. On success it checks
 * the file's SHA-1 against the expected value. On a match it copies the file on a pool thread and
 * then, back on the UI thread, switches the page button to 'use' and broadcasts a theme change. On
 * a mismatch it restarts the same download with this same callback.
 */
package com.zenvivel.themecenter.manager;

import android.content.Intent;
import android.webkit.WebView;

import com.zenvivel.commons.theme.ThemeUtils;
import com.zenvivel.commons.thread.ThreadPool;
import com.zenvivel.commons.utils.Utilities;
import com.zenvivel.themecenter.utils.SHA1;
import com.zenvivel.weather.App;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DownloadCallBack extends RequestCallBack<File> {
    protected String mApkPath;
    protected String elementId;
    protected String version;
    protected String themePkg;
    protected String type;
    protected String sha1;
    private String downloadUrl;
    protected WebView mCenterWebView;

    /**
     * Action broadcast after a theme is installed or applied; JSInterface.useSuccess sends it too.
     */
    public static final String THEME_CHANGE = "com.zenvivel.weather.widget.theme.changed";
    /**
     * Last computed percentage, 0 to 100; it keeps its previous value whenever the total size is
     * not positive.
     */
    protected int progress;


    public DownloadCallBack(String downloadUrl, String apkPath, String themePkg,
                            String elementId,
                            String version,
                            String type,
                            WebView centerWebView, String sha1) {
        this.mApkPath = apkPath;
        this.elementId = elementId;
        this.version = version;
        this.themePkg = themePkg;
        this.type = type;
        this.downloadUrl = downloadUrl;
        this.mCenterWebView = centerWebView;
        this.sha1 = sha1;
    }

    @Override
    public void onStart() {
        // Set before any data arrives; the library uses this rate to space out its onLoading
        // calls.
        setRate(50);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
        // Integer percent, e.g. 500 of 2000 bytes gives 500*100/2000 = 25; the multiplication is
        // done in long, so large files do not overflow before the division.
        if (total > 0)
            progress = (int) ((current * 100) / total);
        // The key joins type and package, e.g. "theme_a.b.c"; JSInterface.CancelDL reads the same
        // key.
        DownloadManager.mDLProgressMap.put(type + "_" + themePkg, progress);
        if (mCenterWebView != null) {
            // Zero or negative progress is sent to the page as an explicit 0.
            if (progress > 0)
                mCenterWebView.loadUrl("javascript:setProgress('" + elementId + "'," + progress + ",'" + type + "')");
            else
                mCenterWebView.loadUrl("javascript:setProgress('" + elementId + "',0,'" + type + "')");
        }

    }


    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        try {
            // Hashes the file at the target path on disk, which is what gets copied below.
            String fileSha1 = SHA1.getSHA1(new FileInputStream(new File(mApkPath)));
            // Both shared entries are dropped before the checksum outcome is known; the retry
            // below adds the handler again through download.
            if (DownloadManager.mDLManagerMap.containsKey(downloadUrl)) {
                DownloadManager.mDLManagerMap.remove(downloadUrl);
            }
            if (DownloadManager.mDLProgressMap.containsKey(type + "_" + themePkg)) {
                DownloadManager.mDLProgressMap.remove(type + "_" + themePkg);
            }
            // Exact string match, so letter case must agree with what SHA1.getSHA1 returns.
            if (sha1.equals(fileSha1)) {
                // The copy runs off the UI thread; only the WebView calls and the broadcast are
                // posted back to it.
                ThreadPool.runOnPool(new Runnable() {
                    @Override
                    public void run() {
                        ThemeUtils.themeCenterDownLoadCopy(new File(mApkPath), themePkg, "");
                        ThreadPool.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                mCenterWebView.loadUrl("javascript:setButton('" + elementId + "','use','" + type + "')");
                                mCenterWebView.loadUrl("javascript:statDownload('" + elementId + "','" + type + "')");
                                Intent intent = new Intent();
                                intent.setAction(THEME_CHANGE);
                                Utilities.getApplicationContext().sendBroadcast(intent);
                            }
                        });

                    }
                });


            } else {
                // checksum mismatch: download again
                DownloadManager.getInstance().download(downloadUrl, mApkPath, true, false, DownloadCallBack.this);
            }
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the handler and progress entries stay in the maps and
            // the page is not updated.
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        App.logger.d("cancel", "cancel");
        // Only the handler entry is removed; the progress entry stays, so CancelDL can still read
        // the last percentage.
        if (DownloadManager.mDLManagerMap.containsKey(downloadUrl)) {
            DownloadManager.mDLManagerMap.remove(downloadUrl);
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        e.printStackTrace();
        if (DownloadManager.mDLManagerMap.containsKey(downloadUrl)) {
            DownloadManager.mDLManagerMap.remove(downloadUrl);
        }

        if (DownloadManager.mDLProgressMap.containsKey(type + "_" + themePkg)) {
            DownloadManager.mDLProgressMap.remove(type + "_" + themePkg);
        }

        // 416 is HTTP's range-not-satisfiable status, which a resumed request can get when the
        // partial file does not fit the server's copy; deleting it means the next attempt starts
        // from an empty file.
        if (e.getExceptionCode() == 416) {
            File f = new File(mApkPath);
            f.delete();
        }

        // Restores the page's download button so the user can start again.
        mCenterWebView.loadUrl("javascript:setButton('" + elementId + "','download','" + type + "')");
    }

}
