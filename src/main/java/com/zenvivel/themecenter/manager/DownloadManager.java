/*
 * Process-wide download registry built on xUtils HttpUtils. download starts a transfer and records
 * its handler under the URL, cancel stops one by URL, and cancelAll stops every recorded transfer.
 * The two static synchronized maps are shared with DownloadCallBack, which removes entries as
 * transfers end, and with JSInterface, which reads progress.
 */
package com.zenvivel.themecenter.manager;

import android.widget.Toast;

import com.zenvivel.commons.thread.ThreadPool;
import com.zenvivel.commons.utils.NetWorkUtils;
import com.zenvivel.commons.utils.Utilities;
import com.zenvivel.weather.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManager {
    /**
     * Keyed by download URL; a second download of the same URL replaces the earlier handler.
     */
    public static Map<String, HttpHandler> mDLManagerMap = Collections.synchronizedMap(new HashMap<String, HttpHandler>());
    /**
     * Keyed by type + "_" + package and written by DownloadCallBack.onLoading.
     */
    public static Map<String, Integer> mDLProgressMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static DownloadManager mInstance;
    HttpUtils mHttpUtils;

    public static DownloadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadManager();
        }
        return mInstance;
    }

    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        if (NetWorkUtils.isNetworkAvailable(Utilities.getApplicationContext())) {
            if (mHttpUtils == null) {
                // One client, created on the first online download with a 10 * 1000 = 10,000 ms
                // timeout, serves all later downloads.
                mHttpUtils = new HttpUtils(10 * 1000);
            }
            HttpHandler<File> mHttpHandler = mHttpUtils.download(url, target, autoResume, autoRename, callback);
            mDLManagerMap.put(url, mHttpHandler);
        } else {
            // The page's bridge thread calls this; a toast needs the UI thread.
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utilities.getApplicationContext(), Utilities.getApplicationContext().getString(R.string.theme_dl_net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Every download request, online or not, clears the flag that cancelAll sets.
        if (isAllCancel) {
            isAllCancel = false;
        }
    }

    /**
     * An unknown URL is a no-op; removing the entry here and again in onCancelled is harmless
     * because of the containsKey checks.
     */
    public synchronized void cancel(String downloadUrl) {
        if (DownloadManager.mDLManagerMap.containsKey(downloadUrl)) {
            HttpHandler httpHandler = DownloadManager.mDLManagerMap.get(downloadUrl);
            httpHandler.cancel();
            DownloadManager.mDLManagerMap.remove(downloadUrl);
        }
    }

    /**
     * Set by cancelAll and cleared by the next download call.
     */
    public static boolean isAllCancel = false;

    public static void cancelAll() {
        Set<Map.Entry<String, HttpHandler>> entrySet = mDLManagerMap.entrySet();
        List<HttpHandler> httpHandlers = new ArrayList<>();
        // Iterating a synchronized map's view needs a lock on the map itself. The handlers are
        // copied first so that cancel runs outside the lock, where cancellation callbacks may
        // remove entries without disturbing the loop.
        synchronized (mDLManagerMap) {
            for (Map.Entry<String, HttpHandler> entry : entrySet) {
                httpHandlers.add(entry.getValue());
            }
        }
        // Entries are not removed here; that is left to each callback's onCancelled.
        for (HttpHandler httpHandler : httpHandlers) {
            httpHandler.cancel();
        }
        isAllCancel = true;
    }
}
