/*
 * Tracks file downloads started through one lazily created HttpUtils and stores each request
 * handler in a static map keyed by source URL, so downloads can be cancelled one by one or all at
 * once. getInstance must run first, because it creates the maps and stores the Context that
 * download uses. destroy cancels everything and clears the static state, which getInstance then
 * rebuilds.
 */
package com.dt.h5toolbox.download;

import android.content.Context;
import android.widget.Toast;

import com.zenvivel.utils.NetworkUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DownloadManager {

	public static boolean isAllCancel = false;

	public static DownloadManager mInstance;

	public HttpUtils mHttpUtils;

	public static Map<String, HttpHandler> mDLManagerMap;
	public static Map<String, Integer> mDLProgressMap;

	public static Context mContext;

	/**
	 * Cancels each tracked handler but leaves its entry in the map, then sets isAllCancel.
	 * mDLManagerMap must be non-null, which destroy checks before calling.
	 */
	public static void cancelAll() {
		// 拿到所有的key值
		Set<Map.Entry<String, HttpHandler>> entries = DownloadManager.mDLManagerMap.entrySet();
		Iterator<Map.Entry<String, HttpHandler>> it = entries.iterator();
		// 逐个取消下载任务
		synchronized (DownloadManager.mDLManagerMap) {
			while (it.hasNext()) {
				String key = it.next().getKey();
				if (DownloadManager.mDLManagerMap.containsKey(key)) {
					DownloadManager.mDLManagerMap.get(key).cancel();
				}
			}
		}
		DownloadManager.isAllCancel = true;
	}

	public static void destroy() {
		if (mDLManagerMap != null) {
			cancelAll();
		}
		mDLManagerMap = null;
		mDLProgressMap = null;
		mInstance = null;
		mContext = null;
	}

	public static DownloadManager getInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new DownloadManager();
		}
		if (mDLManagerMap == null) {
			mDLManagerMap = Collections.<String, HttpHandler>synchronizedMap(new HashMap<String, HttpHandler>());
		}
		if (mDLProgressMap == null) {
			mDLProgressMap = Collections.<String, Integer>synchronizedMap(new HashMap<String, Integer>());
		}
		// Only the first Context is kept; later callers' Contexts are ignored until destroy resets
		// the field.
		if (DownloadManager.mContext == null) {
			DownloadManager.mContext = mContext;
		}
		return mInstance;
	}

	/**
	 * Only downloads whose handler is still in the map can be cancelled; an unknown URL does
	 * nothing.
	 */
	public void cancel(String url) {
		if (mDLManagerMap.containsKey(url)) {
			mDLManagerMap.get(url).cancel();
			mDLManagerMap.remove(url);
		}
	}

	public void download(String baseurl, String targeturl, boolean flag, boolean renew, RequestCallBack<File> cb) {
		// When NetworkUtils.isNetworkAvailable(mContext) is false, only a toast is shown. No request starts and no map entry
		// is added.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "未联接网络", Toast.LENGTH_SHORT).show();
		} else {

			if (mHttpUtils == null) {
				// Created once per instance with a 10000 timeout and a request thread pool of
				// three, then shared by every later download.
				mHttpUtils = new HttpUtils(10000);
				mHttpUtils.configRequestThreadPoolSize(3);
			}
			HttpHandler<File> handler = mHttpUtils.download(baseurl, targeturl, flag, renew, cb);
			// Keyed by baseurl, so starting the same URL again replaces the earlier handler, which
			// cancel can then no longer reach.
			mDLManagerMap.put(baseurl, handler);
		}
		// Every call clears the flag set by cancelAll, even one made without a network.
		if (isAllCancel) {
			isAllCancel = false;
		}
	}
}
