package com.zenvivel.commons.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.commons.utils.DevicesUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

/**
 * Pooled record of a view's cached bitmap and the parent and layout it was detached from. Get
 * entries from obtain and return them with recycle.
 */
public class ViewCacheEntry {
	private static final boolean LOGV = false;
	/**
	 * The pool keeps at most this many entries. Extra recycled entries are simply dropped.
	 */
	private static final int MAX_POOLED_HINT = 32;
	private static LinkedList<ViewCacheEntry> sPool = new LinkedList<ViewCacheEntry>();
	/**
	 * For memory saving, if TRUE the Bitmap is held through a SoftReference
	 */
	static boolean sConfigLowMemoryMode = false;
	
	// View corresponding to this bitmap.
	View view;
	Bitmap bitmap;
	SoftReference<Bitmap> bitmapRef; // if enter low memory device, switch to SoftRef mode
	// Layout parameters saved because view will be removed from parent.
	public ViewGroup.LayoutParams layout;
	// Parent view saved because view will be removed from parent
	public ViewGroup parentView;
	// Sequence #, to ensure newest request is used
	public int seq;
	// Size of bitmap bytes
	public int size;

	public boolean inUse;

	private ViewCacheEntry() {
	}

	public static ViewCacheEntry obtain(View key) {
		ViewCacheEntry vci = null;
		synchronized (sPool) {
			// Reuses a pooled entry when one exists, otherwise allocates a new one.
			if (sPool.size() > 0) {
				vci = sPool.get(0);
				sPool.remove(0);
			}
		}
		if (vci == null) {
			vci = new ViewCacheEntry();
		}

		vci.view = key;
		vci.parentView = (ViewGroup)key.getParent();
		vci.layout = key.getLayoutParams();
		vci.bitmapRef = null;
		vci.seq = -1;
		vci.inUse = true;
		vci.size = key.getWidth() * key.getHeight();
		// A view that is not laid out yet has zero area, so its size is forced to 1 and it still
		// counts toward the cache limit.
		if (vci.size <= 0) {
			vci.size = 1;
		}

		return vci;
	}

	public void recycle() {
		inUse = false;
		
		if (view != null) {
			// Drop our cache in order to limit overdraw.
			if (view instanceof IDropCache) {
				((IDropCache)view).dropCache();
			} else {
				view.destroyDrawingCache();
			}
		}
		
		// Clears every reference to the view, its parent and bitmap before pooling.
		bitmapRef = null;
		bitmap = null;
		view = null;
		parentView = null;
		layout = null;
		seq = -1;

		synchronized (sPool) {
			if (sPool.size() < MAX_POOLED_HINT) {
				sPool.add(this);
			}
		}
	}

	public static void clearPool() {
		synchronized (sPool) {
			sPool.clear();
		}
	}

	/**
	 * Reads only the field that matches the current mode. If the mode changes between setBitmap
	 * and getBitmap, this returns null.
	 */
	public Bitmap getBitmap() {
		if (sConfigLowMemoryMode || DevicesUtils.lowMemoryDevices()) {
			return (bitmapRef != null) ? bitmapRef.get() : null;
		} else {
			return bitmap;
		}
	}

	public void setBitmap(Bitmap bmp) {
		if (sConfigLowMemoryMode || DevicesUtils.lowMemoryDevices()) {
			bitmapRef = new SoftReference<Bitmap>(bmp);
		} else {
			bitmap = bmp;
		}
	}
}
