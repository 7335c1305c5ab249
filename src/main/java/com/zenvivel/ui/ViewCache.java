/*
 * Keeps one process-wide LRU cache from views to ViewCacheEntry records, weighed in pixels: each
 * entry counts its view's width times height, and any entry the base cache reports removed is
 * recycled into ViewCacheEntry's pool.
 */
package com.zenvivel.ui;

import android.util.DisplayMetrics;
import android.view.View;

import com.zenvivel.cache.LruCache;
import com.zenvivel.debug.LOG;
import com.zenvivel.utils.DevicesUtils;
import com.zenvivel.utils.Utilities;

public class ViewCache extends LruCache<View, ViewCacheEntry> {
	private static ViewCache sInstance = null;
	public static ViewCache getInstance() {
		if (sInstance == null) {
			DisplayMetrics dm = Utilities
					.getApplicationContext()
					.getResources()
					.getDisplayMetrics();
			// limit to the smaller of four screens' worth of pixels and a share of the heap
			int screenFactor = dm.widthPixels * dm.heightPixels * 4;
			// The heap size is scaled here as megabytes; e.g. a 1080x1920 screen gives 8,294,400
			// and a heap size of 256 gives 11,184,810, so the budget is 8,294,400 pixels.
			int heapFactor = DevicesUtils.getHeapSize() * 1024 * 1024 / 24;
			LOG.logI("setup ViewCache: screenFactor=" + screenFactor + ", heapFactor=" + heapFactor);
			sInstance = new ViewCache(Math.min(screenFactor, heapFactor));
		}
		return sInstance;
	}

	private ViewCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected synchronized void entryRemoved(
			boolean evicted, 
			View key, 
			ViewCacheEntry oldValue, 
			ViewCacheEntry newValue) {
		oldValue.recycle();
	}

	@Override
	protected synchronized int sizeOf(View key, ViewCacheEntry value) {
		return value.size;
	}
}
