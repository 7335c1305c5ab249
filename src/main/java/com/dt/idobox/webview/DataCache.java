/*
 * Persists three values in one private SharedPreferences file: a click counter, a flag recording
 * that the shortcut was created, and the time of the last daily shortcut check. Writes go through
 * SharedPreferencesCompat.apply. Reads fall back to 0, false and 0 when a key is absent.
 */
package com.dt.idobox.webview;

import android.content.Context;
import android.content.SharedPreferences;

import com.dt.idobox.global.SharedPreferencesCompat;

public class DataCache {
	
	private static final String PREFS_FILE = "ibox_webview_sp";
	private static final String SP_CLICK_ICON_TIMES = "sp_click_icon_time";
	private static final String SP_IS_CREATED_ICON = "sp_is_created_icon";
	private static final String SP_LAST_MARK_TIME= "sp_last_mark_time";
	
	public static void setClickIconTimes(Context c, int times) {
		SharedPreferences sp = c.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferencesCompat.apply(sp.edit().putInt(SP_CLICK_ICON_TIMES, times));
	}
	
	public static int getLastClickIconTimes(Context c) {
		return c.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getInt(SP_CLICK_ICON_TIMES, 0);
	}
	
	public static void setIsCreatedIcon(Context c, boolean isCreated) {
		SharedPreferences sp = c.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		SharedPreferencesCompat.apply(sp.edit().putBoolean(SP_IS_CREATED_ICON, isCreated));
	}
	
	public static boolean getIsCreatedIcon(Context c) {
		return c.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getBoolean(SP_IS_CREATED_ICON, false);
	}
	
	public static void setLastMarkTime(Context c) {
		SharedPreferences sp = c.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		// Stored in seconds, matching the seconds value WebViewPort passes to
		// TimeUtil.checkSameDay.
		SharedPreferencesCompat.apply(sp.edit().putLong(SP_LAST_MARK_TIME, System.currentTimeMillis()/1000));
	}
	
	public static long getLastMarkTime(Context c) {
		// The default of 0 means the first check compares today against the epoch, so it is never
		// the same day.
		return c.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getLong(SP_LAST_MARK_TIME, 0);
	}
	
}
