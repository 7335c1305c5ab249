/*
 * Process-wide LRU cache mapping each view to its cached drawing entry, measured in
 * ViewCacheEntry.size units. Removed entries are recycled back to the entry pool.
 */
package com.zenvivel.commons.ui;

import android.util.DisplayMetrics;
import android.view.View;

import com.zenvivel.commons.cache.LruCache;
import com.zenvivel.commons.debug.LOG;
import com.zenvivel.commons.utils.DevicesUtils;
import com.zenvivel.commons.utils.Utilities;

public class ViewCache extends LruCache<View, ViewCacheEntry> {
	private static ViewCache sInstance = null;

	public static ViewCache getInstance() {
		if (sInstance == null) {
			DisplayMetrics dm = Utilities.getApplicationContext().getResources().getDisplayMetrics();
			// The cap is the smaller of screen pixels times 4 and the heap factor. For example, a
			// 1080x1920 screen gives 8294400.
			int screenFactor = dm.widthPixels * dm.heightPixels * 4;
			int heapFactor = (int)(DevicesUtils.getHeapSize() * 1024 * 1024 / 24);
			
			LOG.logI("setup ViewCache: screenFactor=" + screenFactor + ", heapFactor=" + heapFactor);
			sInstance = new ViewCache(Math.min(screenFactor, heapFactor));
		}
		return sInstance;
	}

	private ViewCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * Recycling clears the entry's view, parent and bitmap references and returns it to the shared
	 * pool.
	 */
	@Override
	protected synchronized void entryRemoved(boolean evicted, View key,
			ViewCacheEntry oldValue, ViewCacheEntry newValue) {
		// release the entry back to the pool
		oldValue.recycle();
	}

	/**
	 * size is the view's width times height, with a minimum of 1.
	 */
	@Override
	protected synchronized int sizeOf(View key, ViewCacheEntry value) {
		return value.size;
	}
}
