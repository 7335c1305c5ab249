/*
 * Downloads an APK in a started service, shows its progress in a single notification, and starts
 * installation once the file is complete. onStartCommand checks storage and hands the intent to
 * download(). That method either cancels, skips a download already running, installs an existing
 * file, or starts an HTTP download into a .tmp file; the web-view path names the file from the URL
 * instead. Download callbacks store progress in fields and post numbered messages to handler,
 * which rebuilds the notification's RemoteViews and sends broadcasts. Handlers for active
 * downloads live in a static map shared by all instances, so notification buttons that restart
 * this service can find and stop them.
 */
package com.dt.idobox.download;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.utils.AppInfo;
import com.dt.idobox.AfinalHttp.AjaxCallBack;
import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.AfinalHttp.FinalHttp;
import com.dt.idobox.AfinalHttp.HttpHandler;
import com.dt.idobox.R;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LogHelper;
import com.dt.idobox.utils.PackageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络下载数据
 *
 */
@SuppressLint("HandlerLeak")
public class DlNotifService extends IntentService {
    public static String TAG = DlNotifService.class.getSimpleName();
    /**
     * Last handler returned by FinalHttp.download; onStart copies it into mHttpHandlers, so it
     * must be assigned before that callback reads it.
     */
    public static HttpHandler<File> mHttpHandler;
    /**
     * Active download handlers keyed by package name, or by URL on the web-view path. The map is
     * static so a later start of the service, such as from the notification's delete button, can
     * stop a download begun earlier. Entries are added in onStart and removed only on a
     * successful, size-matched finish.
     */
    public static HashMap<String, HttpHandler<File>> mHttpHandlers = new HashMap<String, HttpHandler<File>>();
    /**
     * Static and overwritten by every start intent, so a cancel request also makes the running
     * download's onFailure and onLoading callbacks skip error and progress handling.
     */
    public static boolean isDelDowningFile; // 判断是否删除下载至一半的文件
    /**
     * Every download in this service posts to and cancels this one notification id, so a second
     * download replaces the first one's notification.
     */
    public static int downID = 1;
    /**
     * Total bytes reported by the last onLoading call; mCurrent holds the bytes received so far.
     * Both stay 0 until the first callback with a known size.
     */
    private long mCount;
    private long mCurrent;
    /**
     * mFile is first the target path from the intent and then the .tmp file; mFileRename is the
     * final .apk that the completion message installs from.
     */
    private File mFile, mFileRename;
    private String mPkg;
    private boolean isFromNotifcation = false;
    private boolean isFrame = false;
    private boolean isMustApp = false;
    private RemoteViews remoteView;
    private NotificationManager mNotiManager;
    private Notification mNotification;
    public String mUrl, mPath, mTmpPath = "", mApkName, mVersionCode;
    public Intent downBroadIntent, stopBroadIntent, errorbroadIntent;
    private FinalHttp mFh = new FinalHttp();

    public String errorMsg = "";
    public boolean isFromBannerClick = false;
    public boolean isFromWebView = false;
    public long refTime;

    /**
     * Created at field initialization, so it is bound to the looper of the thread that constructs
     * the service. Download callbacks post numbered messages here, so all notification, toast and
     * broadcast work happens on that thread. Because dispatchMessage is overridden instead of
     * handleMessage, every message goes to this switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Progress update: a fresh RemoteViews is built each time so no state from an
                // earlier layout, such as a visible retry button after an error, carries over.
                // Counts are cast to int for the bar.
                case 1:
                    remoteView = new RemoteViews(getPackageName(), R.layout.ido_custom_download_notification);
                    remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
                    remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                    remoteView.setTextViewText(R.id.title, mApkName + " " + getString(R.string.ido_downloading));
                    // Re-wires the delete icon on the new RemoteViews; without it the icon on the
                    // rebuilt layout would not cancel the download.
                    setDelDownPendingIntent();
                    Intent launchIntent = IUtils.getLaunchIntent(getApplicationContext());
                    PendingIntent appIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, 0);
                    // On Android O and later the notification must name a channel;
                    // mNotificationChannel was created in onCreate, which runs before any start
                    // command posts this message.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String NOTIFICATION_CHANNEL_ID = mNotificationChannel.getId();
                        Notification.Builder notification = new Notification.Builder(DlNotifService.this, NOTIFICATION_CHANNEL_ID)
                                .setAutoCancel(false)
                                .setCustomContentView(remoteView)
                                .setSmallIcon(R.drawable.ido_btn_toolbox)
                                .setChannelId("download")
                                .setContentIntent(appIntent);
                        mNotification = notification.build();
                    } else {
                        mBuilder.setAutoCancel(false);
                        mBuilder.setContent(remoteView);
                        mNotification = mBuilder.build();
                        // The ongoing flag keeps the user from swiping the notification away on
                        // older versions while the download runs.
                        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
                    }

                    mNotiManager.notify(downID, mNotification);

                    // Progress broadcast with the raw byte counts, e.g. fileSize 5242880 and
                    // downLoadFileSize 1048576 when one fifth is done.
                    downBroadIntent = new Intent("com.notifcation.action.download");
                    downBroadIntent.putExtra("apkName", mApkName);
                    downBroadIntent.putExtra("fileSize", mCount);
                    downBroadIntent.putExtra("downLoadFileSize", mCurrent);
                    sendBroadcast(downBroadIntent);
                    break;
                // Completion: hides the progress bar and delete icon and shows the
                // ready-to-install text.
                case 2:
                    remoteView = new RemoteViews(getPackageName(), R.layout.ido_custom_download_notification);
                    remoteView.setProgressBar(R.id.progress, 100, 100, false);
                    remoteView.setViewVisibility(R.id.progress, View.GONE);
                    remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.del_img, View.INVISIBLE);
                    remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
                    remoteView.setTextViewText(R.id.title, mApkName);
                    remoteView.setTextViewText(R.id.content_txt, getString(R.string.ido_ok_for_install));
                    // mBuilder gets the finished layout too, because the last notify in this case
                    // uses mBuilder rather than the O-specific builder.
                    mBuilder.setContent(remoteView);
                    Intent launchIntent2 = IUtils.getLaunchIntent(getApplicationContext());
                    PendingIntent appIntent2 = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent2, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String NOTIFICATION_CHANNEL_ID = mNotificationChannel.getId();
                        Notification.Builder notification = new Notification.Builder(DlNotifService.this, NOTIFICATION_CHANNEL_ID)
                                .setAutoCancel(false)
                                .setCustomContentView(remoteView)
                                .setSmallIcon(R.drawable.ido_btn_toolbox)
                                .setChannelId("download")
                                .setContentIntent(appIntent2);
                        mNotification = notification.build();
                    } else {
                        mNotification = mBuilder.build();
                        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    }
                    mNotiManager.notify(downID, mNotification);
                    Toast.makeText(getApplicationContext(), getString(R.string.ido_ok_for_install), Toast.LENGTH_LONG).show();
                    // Reports 100 of 100 so listeners can treat the download as complete whatever
                    // the byte totals were.
                    sendFinishBroadcase();
                    // mFileRename is set in onSuccess just before this message is posted, so it
                    // points at the renamed .apk.
                    String path = mFileRename.getPath();

                    File file = new File(path);
                    if (file.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri pickedUri;
                        if (Build.VERSION.SDK_INT >= 24) {
                            pickedUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileprovider", file);
                            downBroadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            pickedUri = Uri.fromFile(file);
                        }
                        intent.setDataAndType(pickedUri, ("application/vnd.android.package-archive"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Tapping the notification now opens the package installer on the
                        // downloaded file; posting under the same downID replaces the notification
                        // just shown.
                        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(pending);
                        mBuilder.setAutoCancel(true);

                        mNotiManager.notify(downID, mBuilder.build());
                        INotification.showINotification(getApplicationContext());
                    }

                    break;
                // Failure: listeners are told first, then the user sees errorMsg both as a toast
                // and in the error notification with retry and delete buttons.
                case 3:
                    sendErrorDownBroadcase();
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    showErrorNotifcation();
                    break;
                // 4 shows a loading toast; 5 runs the cancel path requested through the delete
                // button.
                case 4:
                    Toast.makeText(getApplicationContext(), R.string.ido_loading, Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    delCurrentDownloadFile();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Cancels the download for mPkg: stops its handler if one is registered, removes the
     * notification, tells listeners and deletes the partial file. The temp name is rebuilt as the
     * MD5 name of mPkg plus mVersionCode plus ".tmp", the same rule download() uses. Both extras
     * must therefore match the original request, which is why the delete-button intent carries
     * them.
     */
    private void delCurrentDownloadFile() {
        HttpHandler<File> pkgHandler = mHttpHandlers.get(mPkg);
        if (pkgHandler != null) {
            pkgHandler.stop();
            mNotiManager.cancel(downID);
        }
        sendDelDownBroadcase();

        // With an empty package name no temp file name can be built, so the file is kept and the
        // service is not stopped here.
        if (!TextUtils.isEmpty(mPkg)) {
            String tmp_pathName = IUtils.getMD5Name(mPkg)
                    + mVersionCode + ".tmp";

            File file = new File(Constants.DOWNDIR + tmp_pathName);
            file.delete();
            stopSelf();
        }

    }

    /**
     * The name passed to IntentService names its worker thread.
     */
    public DlNotifService() {
        super("download apk");
    }

    /**
     * Reads all request options from the intent into fields, then picks one case: cancel (post 5),
     * skip when the same package is already downloading, web-view download, install an existing
     * file at "path", or start a new download. Returns true only when a download was started or an
     * install launched. Any exception, including new File(null) when "path" is missing, becomes
     * the network error message and message 3.
     */
    private boolean download(final Intent intent) {
        try {
            mUrl = intent.getStringExtra("url");
            mPath = intent.getStringExtra("path");

            mApkName = intent.getStringExtra("apkName");
            isMustApp = intent.getBooleanExtra("isMustApp", false);
            mPkg = intent.getStringExtra("pkg");
            isFromNotifcation = intent.getBooleanExtra("isFromNotifcation",
                    false);
            isFromBannerClick = intent.getBooleanExtra("isFromBannerClick",
                    false);
            isFrame = intent.getBooleanExtra("isFrame", false);
            isFromWebView = intent.getBooleanExtra("isFromWebView", false);

            mVersionCode = intent.getStringExtra("versionCode");
            // Checked before any other branch, since a cancel intent from the notification carries
            // only pkg and versionCode.
            isDelDowningFile = intent.getBooleanExtra("isDelDowningFile", false);
            if (isDelDowningFile) {
                handler.sendEmptyMessage(5);
                return false;
            }

            // A null status, meaning no registered handler, is not RUNNING, so a fresh download
            // proceeds.
            if (getDownloadStatus(mPkg) == AsyncTask.Status.RUNNING) {
                LogHelper.d("DownLoadAPKNotifcationService", mPkg + " 正在下载中");
                return false;
            }

            IUtils.initDIR(getApplicationContext());

            if (isFromWebView) {
                downloadWithWebView(mUrl);
                return true;
            }

            // File names are the MD5 name of the package plus the version code. For example, hash
            // "ab12" and version "30" give ab1230.tmp while downloading and ab1230.apk when done.
            // The .tmp name is what delCurrentDownloadFile deletes.
            final String tmp_pathName = IUtils.getMD5Name(mPkg)
                    + mVersionCode + ".tmp";
            final String pathName = IUtils.getMD5Name(mPkg)
                    + mVersionCode+ ".apk";

            final String path = Constants.DOWNDIR + pathName;
            // Local variable; it shadows the mTmpPath field, which stays "".
            final String mTmpPath = Constants.DOWNDIR + tmp_pathName;

            mFile = new File(mPath);
            // A file already present at the requested path is installed directly without
            // downloading, and the notification from onCreate is removed.
            if (mFile.exists()) {
                PackageUtils.installAppAndRunAfterInstall(getApplicationContext(), mPath);
                mNotiManager.cancel(downID);
                stopSelf();
                return true;
            }

            mHttpHandler = mFh.download(mUrl, mTmpPath, false, new AjaxCallBack() {
                // fileCount holds the last total from onLoading; onSuccess compares the file
                // length to it.
                public long fileCount = 0;
                public boolean startDownload = false;

                @Override
                public void onSuccess(Object t) {
                    mFileRename = new File(path);
                    mFile = new File(mTmpPath);

                    // Renames and installs only when the .tmp file is non-empty and its length
                    // equals the last reported total, e.g. 5242880 bytes on disk against a total
                    // of 5242880. If they differ, nothing further happens in this callback and the
                    // handler stays in the map.
                    if (mFile.length() > 0 && mFile.length() == fileCount) {
                        mFile.renameTo(mFileRename);

                        LogHelper.d("DownLoadAPKNotifcationService", mPkg + " 下载完成");
                        PackageUtils.installAppAndRunAfterInstall(getApplicationContext(), path);

                        handler.sendEmptyMessage(2);
                        downFinishStatistic();
                        // 下载结束, 移除Handler
                        mHttpHandlers.remove(mPkg);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {

                    // A failure after a cancel request is the stopped transfer, so only the cancel
                    // broadcast is sent and no error notification appears.
                    if (isDelDowningFile) {
                        sendDelDownBroadcase();
                    } else {
                        errorMsg = getString(R.string.ido_network_unusual);

                        LogHelper.d("DownLoadAPKNotifcationService", mPkg + "下载错误!错误编号:" + errorNo + " 错误内容:" + strMsg);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onLoading(long count, long current) {
                    // Progress is ignored until the server reports a positive total, and also
                    // while a cancel is pending. The start statistic fires once, on the first
                    // accepted callback.
                    if (count > 0 && !isDelDowningFile) {
                        if (!startDownload) {
                            downStartStatistic();
                            startDownload = true;
                        }

                        fileCount = count;
                        mCount = count;
                        mCurrent = current;
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onStart() {
                    mBuilder.setContentTitle(mApkName);
                    // Registers the handler under mPkg so later starts can detect the running
                    // download and the delete button can stop it.
                    mHttpHandlers.put(mPkg, mHttpHandler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = getString(R.string.ido_network_unusual);
            handler.sendEmptyMessage(3);
            return false;
        }

        return true;
    }

    /*
     * 发送取消下载的广播
     */
    private void sendDelDownBroadcase() {
        // Custom action with no extras, sent both for a user cancel and for a failure that follows
        // a cancel.
        stopBroadIntent = new Intent("com.notifcation.action.cancel");
        sendBroadcast(stopBroadIntent);
    }

    /**
     * The error broadcast carries only the app name, under "name".
     */
    private void sendErrorDownBroadcase() {
        errorbroadIntent = new Intent("com.notifcation.action.error");
        errorbroadIntent.putExtra("name", mApkName);
        sendBroadcast(errorbroadIntent);
    }

    /*
     * 发送下载完成的进度
     */
    private void sendFinishBroadcase() {
        downBroadIntent = new Intent("com.notifcation.action.download");
        downBroadIntent.putExtra("apkName", mApkName);
        downBroadIntent.putExtra("fileSize", 100L);
        downBroadIntent.putExtra("downLoadFileSize", 100L);
        sendBroadcast(downBroadIntent);
    }

    /**
     * Compat builder created in onCreate. It is reused for the error notification on all versions
     * and for the final install notification.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * 设置取消下载的代码
     */
    private void setDelDownPendingIntent() {
        // Builds the cancel request: restarting this service with isDelDowningFile true makes
        // download() post message 5. Request code 2 differs from the retry code 1, so
        // FLAG_UPDATE_CURRENT on one never replaces the extras of the other.
        Intent intentRefresh = new Intent(this, DlNotifService.class);
        intentRefresh.putExtra("isDelDowningFile", true);
        intentRefresh.putExtra("pkg", mPkg);
        intentRefresh.putExtra("versionCode", mVersionCode);

        PendingIntent pendingintent = PendingIntent.getService(
                getApplicationContext(), 2, intentRefresh,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.del_img, pendingintent);

    }

    /**
     * 设置重新下载的代码
     */
    private void setRetryDownPendingIntent() {
        // Retry restarts this service with the original request extras. isFromBannerClick, isFrame
        // and isFromWebView are not carried, so they read false on the retried start.
        Intent intentRefresh = new Intent(this, DlNotifService.class);
        intentRefresh.putExtra("url", mUrl);
        intentRefresh.putExtra("path", mPath);
        intentRefresh.putExtra("apkName", mApkName);
        intentRefresh.putExtra("isMustApp", isMustApp);
        intentRefresh.putExtra("pkg", mPkg);
        intentRefresh.putExtra("versionCode", mVersionCode);
        intentRefresh.putExtra("isFromNotifcation", isFromNotifcation);

        PendingIntent pendingintent = PendingIntent.getService(
                getApplicationContext(), 1, intentRefresh,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.retry_btn, pendingintent);

    }

    //显示下载失敗的通知
    private void showErrorNotifcation() {

        // Error layout: keeps the last progress values but hides the bar, shows errorMsg as
        // content text and exposes both retry and delete buttons, each wired by the two helpers
        // below.
        remoteView = new RemoteViews(getPackageName(), R.layout.ido_custom_download_notification);
        remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
        remoteView.setTextViewText(R.id.title, mApkName + " 下载失败");
        remoteView.setViewVisibility(R.id.progress, View.GONE);
        remoteView.setViewVisibility(R.id.content_txt, View.VISIBLE);
        remoteView.setTextViewText(R.id.content_txt, errorMsg);
        remoteView.setViewVisibility(R.id.retry_btn, View.VISIBLE);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        setDelDownPendingIntent();
        setRetryDownPendingIntent();

        mBuilder.setAutoCancel(false);
        mBuilder.setContent(remoteView);

        // Always built from the compat builder, which on O and later already holds the channel id
        // from onCreate.
        if (Build.VERSION.SDK_INT >= 14) {
            mNotification = mBuilder.build();
            mNotification.flags = Notification.FLAG_ONGOING_EVENT;
            mNotiManager.notify(downID, mNotification);

        }

    }


    /**
     * Reports a finished download with this app's own package name, not mPkg. The source is chosen
     * by priority: banner, then frame, then must-app, else tab 1. For example, isFrame and
     * isMustApp both true give "frame".
     */
    public void downFinishStatistic(){
        Map<String,String> stringStringMap = new HashMap<>();
        stringStringMap.put("pkg",getPackageName());
        if (isFromBannerClick){
            stringStringMap.put("from","banner");
        }else if (isFrame){

            stringStringMap.put("from","frame");
        }else if (isMustApp){
            stringStringMap.put("from","noti_tab2");
        }else {
            stringStringMap.put("from","noti_tab1");
        }
        UMPostUtils.INSTANCE.onEventMap(getApplicationContext(),"box_download_finish",stringStringMap);
    }


    /**
     * Same source rules as downFinishStatistic; sent once per download, on the first progress
     * callback.
     */
    public void downStartStatistic(){
        Map<String,String> stringStringMap = new HashMap<>();
        stringStringMap.put("pkg",getPackageName());
        if (isFromBannerClick){
            stringStringMap.put("from","banner");
        }else if (isFrame){
            stringStringMap.put("from","frame");
        }else if (isMustApp){
            stringStringMap.put("from","noti_tab2");
        }else {
            stringStringMap.put("from","noti_tab1");
        }
        UMPostUtils.INSTANCE.onEventMap(getApplicationContext(),"box_download_start",stringStringMap);
    }

    public static String getNameByUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * Download path for links from a web view, where there is no package or version to name files
     * from. The name taken from the URL must contain ".apk"; otherwise the method returns without
     * changing the notification. Exceptions are only printed, and download() still returns true.
     */
    public void downloadWithWebView(final String url) {
        try {
            String apkName = getNameByUrl(url);

            if (!apkName.contains(".apk")) return;
            // Every ".apk" in the name is replaced by the current Unix time in seconds. For
            // example, game.apk at 1700000000 becomes game1700000000, so repeated downloads of one
            // URL get distinct files.
            apkName = apkName.replace(".apk", String.valueOf(System.currentTimeMillis() / 1000));

            final String tmp_pathName = apkName + ".tmp";
            final String pathName = apkName + ".apk";

            final String path = Constants.DOWNDIR + pathName;
            final String mTmpPath = Constants.DOWNDIR + tmp_pathName;

            // Downloads from the mUrl field; download() passes that same value as url.
            mHttpHandler = mFh.download(mUrl, mTmpPath, false, new AjaxCallBack() {
                public long fileCount = 0;
                public boolean startDownload = false;

                @Override
                public void onSuccess(Object t) {
                    mFileRename = new File(path);
                    mFile = new File(mTmpPath);

                    if (mFile.length() > 0 && mFile.length() == fileCount) {
                        mFile.renameTo(mFileRename);

                        LogHelper.d("DownLoadAPKNotifcationService", mUrl + " 下载完成");
                        PackageUtils.installAppAndRunAfterInstall(getApplicationContext(), path);

                        handler.sendEmptyMessage(2);
                        downFinishStatistic();
                        // 下载结束, 移除Handler
                        mHttpHandlers.remove(mUrl);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {

                    if (isDelDowningFile) {
                        sendDelDownBroadcase();
                    } else {
                        errorMsg = getString(R.string.ido_network_unusual);

                        LogHelper.d("DownLoadAPKNotifcationService", mPkg + "下载错误!错误编号:" + errorNo + " 错误内容:" + strMsg);
                        handler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void onLoading(long count, long current) {
                    if (count > 0 && !isDelDowningFile) {
                        if (!startDownload) {
                            downStartStatistic();
                            startDownload = true;
                        }

                        fileCount = count;
                        mCount = count;
                        mCurrent = current;
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onStart() {
                    // No app name is known on this path, so a fixed generic label is shown
                    // instead.
                    mApkName ="应用";
                    mBuilder.setContentTitle(mApkName);
                    // Keyed by URL here, so a lookup by package name in getDownloadStatus does not
                    // find this entry.
                    mHttpHandlers.put(url, mHttpHandler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the status of the handler stored under pkg, or null when none is stored; the
     * NullPointerException from a missing entry is swallowed by the catch.
     */
    public AsyncTask.Status getDownloadStatus(String pkg) {
        AsyncTask.Status status = null;
        try {
            if (mHttpHandlers != null) {
                HttpHandler<File> fileHttpHandler = mHttpHandlers.get(pkg);
                status = fileHttpHandler.getStatus();
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Static and set in onCreate on O and later; the handler reads its id when building
     * notifications.
     */
    private static NotificationChannel mNotificationChannel = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the initial "downloading" notification before any intent is handled, so it shows while
     * the checks in onStartCommand run. On O and later it also creates the silent, high-importance
     * "download" channel. mBuilder is prepared here in both version branches because later error
     * and completion updates rely on it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        remoteView = new RemoteViews(getPackageName(), R.layout.ido_custom_download_notification);
        remoteView.setProgressBar(R.id.progress, (int) mCount, (int) mCurrent, false);
        remoteView.setViewVisibility(R.id.del_img, View.VISIBLE);
        remoteView.setViewVisibility(R.id.retry_btn, View.GONE);
        remoteView.setViewVisibility(R.id.progress, View.VISIBLE);
        remoteView.setViewVisibility(R.id.content_txt, View.GONE);
        remoteView.setTextViewText(R.id.title, getString(R.string.ido_downloading));

        setDelDownPendingIntent();

        mNotiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launchIntent = IUtils.getLaunchIntent(getApplicationContext());
        // Tapping the notification opens the app's launch activity.
        PendingIntent appIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationChannel = new NotificationChannel("download", AppInfo.getAppName(this), NotificationManager.IMPORTANCE_HIGH);
            mNotificationChannel.enableLights(false);
            mNotificationChannel.setSound(null,null);
            mNotificationChannel.enableVibration(false);
            mNotiManager.createNotificationChannel(mNotificationChannel);

            Notification.Builder builder = new Notification.Builder(this, mNotificationChannel.getId())
                    .setAutoCancel(false)
                    .setCustomContentView(remoteView)
                    .setSmallIcon(R.drawable.down)
                    .setTicker("")
                    .setChannelId("download")
                    .setContentIntent(appIntent);
            mNotification = builder.build();
            mBuilder = new NotificationCompat.Builder(this, mNotificationChannel.getId())
                    .setAutoCancel(false).setContent(remoteView)
                    .setContentIntent(appIntent).setTicker("")
                    .setSmallIcon(R.drawable.down);
        } else {
            mBuilder = new NotificationCompat.Builder(this)
                    .setAutoCancel(false).setContent(remoteView)
                    .setContentIntent(appIntent).setTicker("")
                    .setSmallIcon(R.drawable.down);
            mNotification = mBuilder.build();
            mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        }
        mNotiManager.notify(downID, mNotification);


    }

    /**
     * Runs on the main thread for each start; it checks storage and then calls download()
     * directly. onHandleIntent is empty, so the base IntentService only receives the intent
     * afterwards and does no work with it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 检查下载目录和sd卡空间
        IUtils.initDIR(getApplicationContext());
        // A value of -1 from getSdCardHaveSize is treated as no SD card.
        if (DeviceUtil.getSdCardHaveSize() == -1) {
            errorMsg = getString(R.string.ido_no_sd_card);
            handler.sendEmptyMessage(3);
            stopSelf();
        } else if (DeviceUtil.getSdCardHaveSize() < mCount / 1024) {
            errorMsg = getString(R.string.ido_short_of_store);
            handler.sendEmptyMessage(3);
            stopSelf();
        } else {
            download(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {

    }
}
