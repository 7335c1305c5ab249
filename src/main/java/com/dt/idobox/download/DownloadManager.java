/*
 * Keeps an in-memory list of DownloadInfo records that the constructor loads once from a
 * serialized file and that save rewrites in full after each change. Adding or resuming a download
 * goes through start, which builds one shared HttpUtils on first use. It wraps the caller's
 * RequestCallBack so the record's state, length and progress are updated and saved before the
 * caller hears of each event. Stop and remove cancel the record's handler and save. The lookups
 * scan the list in order and return the first match or null.
 */
package com.dt.idobox.download;

import android.content.Context;
import android.content.Intent;

import com.dt.idobox.mgr.DownloadPreference;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.ralrotro.http.HttpHandler;
import com.ralrotro.http.HttpUtils;
import com.ralrotro.http.ResponseInfo;
import com.ralrotro.http.callback.RequestCallBack;
import com.ralrotro.http.exception.DbException;
import com.ralrotro.http.exception.HttpException;

import java.io.File;
import java.util.ArrayList;

/**
 * The box's download list: each download's state and progress, kept in the app's files
 * ("ibox_downloads") across restarts. Every change is broadcast as com.notifcation.action.start,
 * download (progress), finish, error or stop, to this app only.
 */
public class DownloadManager {

    /** Where a download was started. */
    public enum DLFromOrigin { BOX_TAB1, BOX_TAB2, NOTI_TAB1, NOTI_TAB2, BANNER, FRAME, EXIT_GLITTER }

    private static final String STORE = "ibox_downloads";
    private final Context context;
    /**
     * Every method works on this list, and getDownloadInfo and the find methods hand out the same
     * record objects, so changes callers make on them are what save later writes.
     */
    private final ArrayList<DownloadInfo> infos;
    /**
     * Created on the first start and reused afterwards, so its pool size is fixed by the
     * multi-task preference as read at that moment; changing the preference later does not resize
     * it for the life of this manager.
     */
    private HttpUtils httpUtils;
    private Context uiContext;

    @SuppressWarnings("unchecked")
    DownloadManager(Context context) {
        this.context = context;
        Object saved = SerializableUtils.readSerializableFile(STORE, context);
        // Any result that is not an ArrayList, null included, gives an empty list instead.
        infos = saved instanceof ArrayList ? (ArrayList<DownloadInfo>) saved : new ArrayList<DownloadInfo>();
        for (DownloadInfo info : infos) {
            // A download that was running when the process ended is resumable, not running.
            if (info.getState() != HttpHandler.State.SUCCESS) {
                // FAILURE records are turned into CANCELLED here as well, so after loading only
                // SUCCESS and CANCELLED states exist until a download is started again.
                info.setState(HttpHandler.State.CANCELLED);
            }
        }
    }

    /**
     * Picks the origin by fixed priority: exit glitter, then banner, then frame, then
     * notification, then the box itself; isTab2 only matters for the last two. For example,
     * isFrame and isFromBanner both true gives BANNER, and only isTab2 true gives BOX_TAB2.
     */
    public static DLFromOrigin logicDlFromState(boolean isFrame, boolean isFromBanner, boolean isTab2,
                                                boolean isFromNotification, boolean isExitGlitter) {
        if (isExitGlitter) {
            return DLFromOrigin.EXIT_GLITTER;
        } else if (isFromBanner) {
            return DLFromOrigin.BANNER;
        } else if (isFrame) {
            return DLFromOrigin.FRAME;
        } else if (isFromNotification) {
            return isTab2 ? DLFromOrigin.NOTI_TAB2 : DLFromOrigin.NOTI_TAB1;
        }
        return isTab2 ? DLFromOrigin.BOX_TAB2 : DLFromOrigin.BOX_TAB1;
    }

    /** The screen that shows the list now. */
    public void bindUIContext(Context context) {
        uiContext = context;
    }

    public int getDownloadInfoListCount() {
        return infos.size();
    }

    public DownloadInfo getDownloadInfo(int index) {
        return infos.get(index);
    }

    /**
     * Records with a null package are skipped, so a null pkg finds nothing.
     */
    public DownloadInfo findDownloadInfoByPackageName(String pkg) {
        for (DownloadInfo info : infos) {
            if (info.getPkg() != null && info.getPkg().equals(pkg)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Same scan as by package: first equal URL wins, null URLs are skipped.
     */
    public DownloadInfo findDownloadInfoByUrl(String url) {
        for (DownloadInfo info : infos) {
            if (info.getDownloadUrl() != null && info.getDownloadUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    public void addNewDownload(String url, String name, String target, String pkg, String icon, boolean autoResume,
                               DLFromOrigin origin, RequestCallBack<File> callBack) throws DbException {
        addNewDownload(url, name, target, pkg, icon, autoResume, origin, callBack, false);
    }

    public void addNewDownload(String url, String name, String target, String pkg, String icon, boolean autoResume,
                               DLFromOrigin origin, RequestCallBack<File> callBack, boolean autoRename) throws DbException {
        // No lookup is done first, so the same URL can be added twice. The record is appended
        // before start, so it is in the list when the first callback saves, even if the request
        // fails at once.
        DownloadInfo info = new DownloadInfo(url, name, target, pkg, icon, autoResume, autoRename, origin);
        infos.add(info);
        start(info, callBack);
    }

    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callBack) throws DbException {
        start(info, callBack);
    }

    public void resumeDownloadSilent(DownloadInfo info, RequestCallBack<File> callBack) {
        start(info, callBack);
    }

    public void stopDownload(DownloadInfo info) throws DbException {
        stopDownloadSilent(info);
    }

    public void stopDownloadSilent(DownloadInfo info) {
        // The handler is only cancelled while the download is unfinished, but the state becomes
        // CANCELLED in every case. Stopping a finished record therefore makes
        // checkAndRemoveInstalledRecord leave it in the list.
        if (info.getHandler() != null && info.getState() != HttpHandler.State.SUCCESS) {
            info.getHandler().cancel();
        }
        info.setState(HttpHandler.State.CANCELLED);
        save("com.notifcation.action.stop");
    }

    public void removeDownloadSilent(DownloadInfo info) {
        if (info.getHandler() != null) {
            info.getHandler().cancel();
        }
        infos.remove(info);
        // The delete result is ignored; the record is already gone from the list either way.
        new File(info.getFileSavePath()).delete();
        save("com.notifcation.action.cancel");
    }

    /** Drops finished downloads whose app is installed now; true when any was dropped. */
    public boolean checkAndRemoveInstalledRecord() {
        // Matches are collected first and removed afterwards, because removing from infos inside
        // the for-each loop would throw ConcurrentModificationException.
        ArrayList<DownloadInfo> installed = new ArrayList<>();
        for (DownloadInfo info : infos) {
            if (info.getState() == HttpHandler.State.SUCCESS && PackageUtils.isAppInstalled(context, info.getPkg())) {
                installed.add(info);
            }
        }
        infos.removeAll(installed);
        if (!installed.isEmpty()) {
            // Saves without a broadcast.
            save(null);
        }
        return !installed.isEmpty();
    }

    public void saveDownloadInfoChangedByManual(DownloadInfo info) {
        // The info argument is not used; the whole list is written, without a broadcast, so
        // changes made directly on any record persist.
        save(null);
    }

    private void start(final DownloadInfo info, final RequestCallBack<File> callBack) {
        if (httpUtils == null) {
            // One download at a time unless the user allowed several.
            httpUtils = new HttpUtils(10000).configRequestThreadPoolSize(
                    DownloadPreference.getInstance(context).isMultiDownloadTask() ? 3 : 1);
        }
        // WAITING is set before the request is queued. The wrapped callback then moves the record
        // through STARTED and LOADING to SUCCESS, FAILURE or CANCELLED, and each step rewrites the
        // whole file before the caller's callback runs.
        info.setState(HttpHandler.State.WAITING);
        // The handler is kept on the record so stopDownloadSilent and removeDownloadSilent can
        // cancel it.
        info.setHandler(httpUtils.download(info.getDownloadUrl(), info.getFileSavePath(), info.isAutoResume(),
                info.isAutoRename(), new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        info.setState(HttpHandler.State.STARTED);
                        save("com.notifcation.action.start");
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        info.setState(HttpHandler.State.LOADING);
                        info.setFileLength(total);
                        info.setProgress(current);
                        // Each progress tick writes the full list and sends a broadcast, so the
                        // cost grows with both the list size and the tick rate.
                        save("com.notifcation.action.download");
                        if (callBack != null) {
                            callBack.onLoading(total, current, isUploading);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        info.setState(HttpHandler.State.SUCCESS);
                        save("com.notifcation.action.finish");
                        if (callBack != null) {
                            callBack.onSuccess(responseInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        info.setState(HttpHandler.State.FAILURE);
                        save("com.notifcation.action.error");
                        if (callBack != null) {
                            callBack.onFailure(error, msg);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        info.setState(HttpHandler.State.CANCELLED);
                        // A cancel saves without a broadcast; stopDownloadSilent sends the stop
                        // broadcast itself.
                        save(null);
                        if (callBack != null) {
                            callBack.onCancelled();
                        }
                    }
                }));
    }

    private void save(String action) {
        // The list is copied before writing, so the write works on a fixed snapshot of the
        // records.
        SerializableUtils.inputSerializableFile(new ArrayList<>(infos), STORE, context);
        if (action != null) {
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        }
    }
}
