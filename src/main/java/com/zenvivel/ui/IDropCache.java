package com.zenvivel.ui;

/**
 * Views that implement this release their cache through dropCache instead of destroyDrawingCache
 * when their entry is recycled.
 */
public interface IDropCache {
	/**
	 * Drop draw cache. for memory & CPU saving, when call dropCache reset the view cached drawing bitmap
	 */
	public void dropCache();
}
