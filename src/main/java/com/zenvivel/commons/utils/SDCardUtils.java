/*
 * Returns true only when the external storage state equals MEDIA_MOUNTED; any other state gives
 * false.
 */
package com.zenvivel.commons.utils;

import android.os.Environment;

public class SDCardUtils {
	public static boolean sdcardWriteable() {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return false;
		} else {
			return true;
		}
	}
}
