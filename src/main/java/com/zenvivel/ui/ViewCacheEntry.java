/*
 * Pools reusable records that capture a view's parent, layout params and pixel area, plus a bitmap
 * held strongly or, in low-memory mode, through a SoftReference. obtain takes a pooled record or
 * makes a new one and fills it from the view; recycle drops the view's drawing cache, clears every
 * reference and returns the record to a pool capped at 32.
 */
package com.zenvivel.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.utils.DevicesUtils;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class ViewCacheEntry {
	private static final boolean LOGV = false;

	private static final int MAX_POOLED_HINT = 32;
	private static LinkedList<ViewCacheEntry> sPool = new LinkedList<ViewCacheEntry>();
	static boolean sConfigLowMemoryMode = false;

	public int size;
	public int seq;
	public boolean inUse;
	View view;

	public ViewGroup parentView;
	public ViewGroup.LayoutParams layout;

	Bitmap bitmap;
	SoftReference<Bitmap> bitmapRef;

	private ViewCacheEntry()
	{
		// NOP. Use obtain instead.
	}

	public static ViewCacheEntry obtain(View key)
	{
		ViewCacheEntry vci = null;

		synchronized (sPool)
		{
			if (sPool.size() > 0)
			{
				vci = sPool.get(0);
				sPool.remove(0);
			}
		}

		if (vci == null)
		{
			vci = new ViewCacheEntry();
		}

		vci.view = key;
		vci.parentView = (ViewGroup)key.getParent();
		vci.layout = key.getLayoutParams();
		vci.bitmapRef = null;
		vci.seq = -1;
		vci.inUse = true;

		// A view not yet laid out measures 0, so size is clamped to 1 to keep its cache weight
		// positive.
		vci.size = key.getWidth() * key.getHeight();

		if (vci.size <= 0)
		{
			vci.size = 1;
		}

		return vci;
	}

	public void recycle()
	{
		inUse = false;

		if (view != null)
		{
			if (view instanceof IDropCache)
			{
				((IDropCache)view).dropCache();
			}
			else
			{
				view.destroyDrawingCache();
			}
		}

		bitmapRef = null;
		bitmap = null;
		view = null;
		parentView = null;
		layout = null;
		seq = -1;

		synchronized (sPool)
		{
			// Don't fill the pool with a tone of used objects
			if (sPool.size() < MAX_POOLED_HINT)
			{
				sPool.add(this);
			}
		}
	}

	public static void clearPool()
	{
		synchronized (sPool)
		{
			sPool.clear();
		}
	}

	public Bitmap getBitmap()
	{
		// Reads whichever field the current mode selects, so a bitmap stored before the mode
		// changed comes back null.
		return (sConfigLowMemoryMode || DevicesUtils.lowMemoryDevices()) ? (bitmapRef != null ? bitmapRef.get() : null) : bitmap;
	}

	public void setBitmap(Bitmap bmp)
	{
		if (sConfigLowMemoryMode || DevicesUtils.lowMemoryDevices())
		{
			bitmapRef = new SoftReference<Bitmap>(bmp);
		}
		else
		{
			bitmap = bmp;
		}
	}
}
