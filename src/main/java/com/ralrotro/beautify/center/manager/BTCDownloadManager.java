/*
 * A singleton starts file downloads through one xUtils HttpUtils instance and keeps each running
 * handler in a static map keyed by URL. It also holds a static progress map that the download
 * callbacks fill in. getInstance creates the instance and both maps lazily, so it must run before
 * download, cancel or cancelAll touch them. destroy cancels all downloads and clears the statics,
 * so the next getInstance starts fresh.
 */
package com.ralrotro.beautify.center.manager;

import android.widget.Toast;

import com.zenvivel.utils.NetworkUtils;
import com.zenvivel.utils.Utilities;
import com.ralrotro.beautify.center.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BTCDownloadManager {
	private static BTCDownloadManager mInstance;
	HttpUtils mHttpUtils;
	public static Map<String, HttpHandler> mDLManagerMap;
	/**
	 * Set by cancelAll and cleared by the next call to download.
	 */
	public static boolean isAllCancel;
	public static Map<String, Integer> mDLProgressMap;

	public static BTCDownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new BTCDownloadManager();
		}
		if (mDLManagerMap == null) {
			mDLManagerMap = Collections
					.synchronizedMap(new HashMap<String, HttpHandler>());
		}
		if (mDLProgressMap == null) {
			mDLProgressMap = Collections
					.synchronizedMap(new HashMap<String, Integer>());
		}
		return mInstance;
	}

	public void download(final String downloadUrl, final String path,
			final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callback) {
		if (NetworkUtils.isNetworkAvailable(Utilities.getApplicationContext())) {
			if (mHttpUtils == null) {
				// Created on the first download with a 10,000 ms timeout, then reused for later
				// downloads.
				mHttpUtils = new HttpUtils(10*1000);
			}
			HttpHandler<File> mHttpHandler = mHttpUtils.download(downloadUrl,
					path, autoResume, autoRename, callback);
			// A second download of the same URL replaces the earlier handler in the map.
			mDLManagerMap.put(downloadUrl, mHttpHandler);
		} else {
			Toast.makeText(
					Utilities.getApplicationContext(),
					Utilities.getApplicationContext().getResources()
							.getString(R.string.btc_theme_dl_net_error),
					Toast.LENGTH_SHORT).show();
		}
		// The flag is cleared even when no download started because the network was down.
		if (isAllCancel) {
			isAllCancel = false;
		}

	}

	public void cancel(String downloadUrl) {
		// Does nothing when the URL is not tracked.
		if (mDLManagerMap.containsKey(downloadUrl)) {
			HttpHandler handler = mDLManagerMap.get(downloadUrl);
			handler.cancel();
			mDLManagerMap.remove(downloadUrl);
		}
	}

	public static void cancelAll() {
			Set<Map.Entry<String, HttpHandler>> entrySet = mDLManagerMap.entrySet();
			// Iterating a synchronizedMap view requires holding the map's own lock.
			synchronized (mDLManagerMap) {
				for (Map.Entry<String, HttpHandler> entry : entrySet) {
					HttpHandler value = entry.getValue();
					value.cancel();
				}
			}
			isAllCancel = true;
	}

	public static void destroy() {
		if (mDLManagerMap != null) {
			cancelAll();
		}
		// After this the maps are null until getInstance is called again.
		mDLManagerMap = null;
		mDLProgressMap = null;
		mInstance = null;
	}

}
