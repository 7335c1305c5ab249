/*
 * Adapter that shows each download record from the shared DownloadManager as one row and turns row
 * taps into the next action for that download. getView binds a DownloadManagerListItemLayout to
 * the record at the row's position and attaches a DlMgrEventListener for that position. A tap
 * installs a full-size valid APK, pauses a running download, or resumes a failed, cancelled or
 * handler-less one. A long press on an unfinished task opens a delete dialog. State changes are
 * saved through the manager and followed by notifyDataSetChanged so the rows redraw.
 */
package com.dt.idobox.body;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.LogUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.view.DownloadManagerListItemLayout;
import com.ralrotro.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadManagerListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mDisplayImageOptions;

    private DownloadManager mDownloadManager;

    private Dialog mDialog;

    private Context mContext;

    /**
     * Icons show a placeholder while loading, are cached in memory and on disk, and are drawn with
     * rounded corners of radius 20. The global image loader config is set up before the singleton
     * is fetched.
     */
    @SuppressWarnings("deprecation")
    public DownloadManagerListAdapter(Context context) {
        mContext = context;
        mDownloadManager = DownloadService.getDownloadManager(context);
        mLayoutInflater = LayoutInflater.from(context);
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(
                        LayoutResIDUtils.getDrawableResIDByName(mContext,"default_small_app_icon"))
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        IUtils.initImageLoaderConfig(mContext);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Zero rows when no manager is available, otherwise one row per stored record.
     */
    public int getCount() {
        return mDownloadManager != null ? mDownloadManager
                .getDownloadInfoListCount() : 0;
    }

    /**
     * Returns null. Rows and listeners fetch their record from the manager by position instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused. Only a missing one is inflated, and it is not attached to
        // the parent because the ListView adds it.
        if (convertView == null) {
            convertView = mLayoutInflater
                    .inflate(
                            LayoutResIDUtils.getLayoutResIDByName(mContext,"ido_toolbox_dlmgr_list_item"),
                            parent, false);
        }

        // The cast requires the root of the row layout to be a DownloadManagerListItemLayout.
        DownloadManagerListItemLayout downloadManagerListItemLayout = (DownloadManagerListItemLayout) convertView;

        DownloadInfo downloadInfo = mDownloadManager
                .getDownloadInfo(position);

        downloadManagerListItemLayout.setDownloadInfo(downloadInfo,
                mImageLoader, mDisplayImageOptions);

        // A new listener is attached on every bind and replaces the one from the view's previous
        // row. This way a recycled view acts on its current record.
        downloadManagerListItemLayout
                .setEventListener(new DlMgrEventListener(position));
        return convertView;
    }

    /**
     * Reports an install event keyed by the app's package name.
     */
    private void statisticInstall(DownloadInfo downloadInfo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("pkg", downloadInfo.getPkg());
        AnalyticsOne.getInstance(mContext).capture("box_download_install", map);
    }

    /**
     * Converts bytes to megabytes with one decimal. For example, 5,767,168 / 1024 / 1024 = 5.5
     * gives "5.5M".
     */
    private String getMStrbyByte(long byteNum) {
        float m = (float) ((double) byteNum / 1024D / 1024D);
        return String.format("%.1fM", m);
    }

    /**
     * Keeps the row position rather than the record, so each event looks up whatever record sits
     * at that position when it fires.
     */
    class DlMgrEventListener implements
            DownloadManagerListItemLayout.EventListener {

        private int position;

        public DlMgrEventListener(int position) {
            this.position = position;
        }

        @Override
        public void onControlClick() {
            // The file on disk is checked before the recorded state. A file whose size equals the
            // expected length goes to install even while the state still reads LOADING.
            DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);
            
            File file = new File(downloadInfo.getFileSavePath());
            if (file.exists() && file.length() == downloadInfo.getFileLength()) {
                // 再次检测apk完整性
                if (PackageUtils.checkApkValidity(mContext, file.getAbsolutePath())) {
                    // The record is marked finished and saved before the installer is launched, so
                    // the row already shows success when the install screen opens.
                    downloadInfo.setState(HttpHandler.State.SUCCESS);
                    mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
                    notifyDataSetChanged();
                    
                    PackageUtils.installAppAndRunAfterInstall(mContext, file.getAbsolutePath());
                    
                    statisticInstall(downloadInfo);

                } else {
                    // A full-size file that fails the validity check is deleted and the record
                    // reset to failure, so the next tap takes the resume branch and downloads
                    // again.
                    file.delete();
                    Toast.makeText(mContext, "文件损坏", Toast.LENGTH_SHORT).show();
                    setDownloadInfoFailure(downloadInfo);
                    notifyDataSetChanged();
                }
            } else {
                // From here on the file is missing or incomplete, so the recorded state decides
                // what happens.
                HttpHandler.State state = downloadInfo.getState();
                LogUtils.d("当前物料下载状态是" + state);
                // 如果已经在队列中等待则直接返回
                if (state == HttpHandler.State.WAITING) {
                    return;
                }
                // 如果下载还在继续
                else if (state == HttpHandler.State.STARTED
                        || state == HttpHandler.State.LOADING) {
                    downloadInfo.setIsPausedByUser(true);
                    mDownloadManager.stopDownloadSilent(downloadInfo);
                }
                else if (state == HttpHandler.State.SUCCESS) {
                    // 如果apk存在的话则直接安装，否则重新下载
                    if (new File(downloadInfo.getFileSavePath()).exists()
                            && PackageUtils.checkApkValidity(mContext, downloadInfo.getFileSavePath())) {
                        // Reached when the state says success but the full-size check above
                        // failed. The file is still installed if it exists and passes the validity
                        // check.
                        statisticInstall(downloadInfo);
                        PackageUtils.installAppAndRunAfterInstall(mContext, downloadInfo.getFileSavePath());
                    } else {
                        // The file is missing or invalid, so the record is reset to failure and
                        // the next tap downloads again.
                        setDownloadInfoFailure(downloadInfo);
                        Toast.makeText(mContext, "文件丢失,请重新下载", Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                } else if (state == HttpHandler.State.FAILURE
                        || state == HttpHandler.State.CANCELLED
                        || downloadInfo.getHandler() == null) {
                    // A null handler also leads here, so a record with no running task is resumed
                    // unless WAITING, STARTED, LOADING or SUCCESS matched first. The user-pause
                    // flag is cleared before resuming.
                    downloadInfo.setIsPausedByUser(false);
                    // Both branches resume the same way. Without Wi-Fi, the only difference is a
                    // toast saying mobile data is in use.
                    if (!NetworkUtils.isWifiNetworkAvaialble(mContext)) {
                        Toast.makeText(mContext, "正在通过数据流量下载.", Toast.LENGTH_SHORT).show();
                        mDownloadManager.resumeDownloadSilent(downloadInfo, null);
                    }
                    else {
                        mDownloadManager.resumeDownloadSilent(downloadInfo, null);
                    }
                }
            }
        }

        /**
         * Returns true when a dialog was shown. SUCCESS and CANCELLED tasks get no dialog and
         * return false, so the press is not consumed.
         */
        @Override
        public boolean onItemLongClick() {
            final DownloadInfo downloadInfo = mDownloadManager.getDownloadInfo(position);
            if (downloadInfo.getState() != HttpHandler.State.SUCCESS
                    && downloadInfo.getState() != HttpHandler.State.CANCELLED) {
                // Kept in the field so dismissCurrentDialog can close it later. A new long press
                // replaces any earlier reference.
                mDialog = new Dialog(mContext);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.setContentView(LayoutResIDUtils.getLayoutResIDByName(mContext,"ido_toolbox_dlmgr_dialog"));
                TextView warning = (TextView) mDialog
                        .findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"ido_toolbox_dlmgr_delete_warning"));
                Button cancel = (Button) mDialog
                        .findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"ido_toolbox_dlmgr_delete_cancel"));
                Button goon = (Button) mDialog
                        .findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"ido_toolbox_dlmgr_delete_continue"));
                // The warning shows the remaining size, expected length minus progress. For
                // example, 20,971,520 − 5,242,880 = 15,728,640 bytes is shown as "15.0M".
                warning.setText(mContext.getString(
                        LayoutResIDUtils.getStringResIDByName(mContext,"ido_remove_download_task_alert"),
                        getMStrbyByte(downloadInfo.getFileLength()
                                - downloadInfo.getProgress())));

                // The view with the cancel id deletes the task and reports the deletion. The view
                // with the continue id only closes the dialog and keeps the download.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("pkg", downloadInfo.getPkg());
                        AnalyticsOne.getInstance(mContext).capture("box_download_delete", map);
                        mDownloadManager.removeDownloadSilent(downloadInfo);
                        mDialog.dismiss();
                    }
                });
                goon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
            } else {
                return false;
            }
            return true;
        }

    };

    /**
     * Called from the activity's onStart. Clearing the field means a later call finds nothing to
     * dismiss.
     */
    public void dismissCurrentDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Resets a record to failure with progress zero and no user pause, then saves it, so a later
     * tap takes the resume branch.
     */
    private void setDownloadInfoFailure(DownloadInfo downloadInfo) {
        downloadInfo.setState(HttpHandler.State.FAILURE);
        downloadInfo.setProgress(0);
        downloadInfo.setIsPausedByUser(false);
        mDownloadManager.saveDownloadInfoChangedByManual(downloadInfo);
    }

}
