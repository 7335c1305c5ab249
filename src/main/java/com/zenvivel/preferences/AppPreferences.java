/*
 * Wraps one private SharedPreferences file with static typed getters and setters, backed by an
 * in-memory cache in map. init must run before any other call, because every read or write goes
 * through sSP; finish drops sSP again. Writes update the cache, skip values equal to the stored
 * one, and are saved through asyncCommit. asyncCommit uses Editor.apply when reflection finds it
 * and otherwise runs commit through ThreadPool. putString can also collect several writes in one
 * pending editor that flush saves.
 */
package com.zenvivel.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.zenvivel.base.CommonConstants;
import com.zenvivel.reflection.ReflectionUtils;
import com.zenvivel.thread.ThreadPool;
import com.zenvivel.utils.Utilities;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppPreferences {
	private final static boolean LOGV = false;

	static final String PREFERENCE_NAME = CommonConstants.PROCESS_NAME + "_pref";
	static SharedPreferences sSP = null;
	static Method methodApply;

	static {
		// Looks up apply once at class load; a null result makes asyncCommit fall back to commit
		// on the pool.
		Class<?> clsEditor = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(), "android.content.SharedPreferences$Editor");
		if (clsEditor != null) {
			methodApply = ReflectionUtils.findMethodNoThrow(clsEditor, "apply");
		} else {
			methodApply = null;
		}
	}

	/**
	 * Values are cached by key as boxed Integer, Long, Boolean, Float or String. A key must
	 * therefore be read with the getter of the type it was put with, or the cast in that getter
	 * throws ClassCastException; getString instead calls toString.
	 */
	private static Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * Holds putString edits made with bCommitNow false. Later putString calls share it, and flush
	 * or the next committed putString saves it.
	 */
	private static Editor sPendingEditor = null;
	
	public static void init() {
		synchronized(AppPreferences.class) {
			sSP = Utilities.getApplicationContext().
			getSharedPreferences(PREFERENCE_NAME,
					Context.MODE_PRIVATE);
		}
	}

	public static void finish() {
		sSP = null;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static void asyncCommit(final Editor editor) {
		if (editor == null)
			return;
        if (methodApply != null) {
            editor.apply();
        } else {
        	ThreadPool.runOnPool(new Runnable() {
				@Override
				public void run() {
					editor.commit();
				}
			});
        }
	}
	
	public static String getString(String key, String defValue) {
		// A cached entry of any type is returned through toString without reading the file.
		Object value = map.get(key);
		
		String returnValue = "";
		if (value != null) {
			returnValue = value.toString();
		} else {
			synchronized(AppPreferences.class) {
				returnValue = sSP.getString(key, defValue);
				// Only values present in the file are cached, so a miss returns the default passed
				// by each call. getInt does the same; the long, boolean and float getters do not
				// cache reads.
				if (sSP.contains(key)) {
					map.put(key, returnValue);
				}
			}
		}
		return returnValue;
	}

	public static void putString(String key, String value) {
		putString(key, value, true);
	}
	
	public static void putString(String key, String value, boolean bCommitNow) {

		String oldValue = "";
		// Reading with a null default means a stored equal string ends the call with no write.
		if (hasKey(key)) {
			oldValue = getString(key, null);
			if (oldValue != null && oldValue.equals(value)) {
				return;
			}
		}
		
		map.put(key, value);
		
		synchronized(AppPreferences.class) {
			// Reusing the pending editor folds earlier deferred putString edits into this one.
			Editor editor = sPendingEditor != null ? sPendingEditor : sSP.edit();
			editor.putString(key, value);
			// With bCommitNow false, this editor is kept pending until flush() or the next
			// committed putString.
			if (bCommitNow) {
				sPendingEditor = null;
				asyncCommit(editor);
			} else {
				sPendingEditor = editor;
			}
		}
		
	}

	public static void flush() {
		synchronized(AppPreferences.class) {
			// When nothing is pending, a fresh, empty editor is committed.
			Editor editor = sPendingEditor != null ? sPendingEditor : sSP.edit();
			sPendingEditor = null;
			asyncCommit(editor);
		}
	}

	public static int getInt(String key, int defValue) {
		Object value = map.get(key);
		
		int returnValue = defValue;
		if (value != null) {
			returnValue = (Integer)value;
		} else {
			synchronized(AppPreferences.class) {
				returnValue = sSP.getInt(key, defValue);
				if (sSP.contains(key)) {
					map.put(key, returnValue);
				}
			}
		}

		return returnValue;
	}

	public static void putInt(String key, int value) {
		putInt(key, value, true);
	}
	
	public static void putInt(String key, int value, boolean bCommitNow) {

		// Integer.MIN_VALUE doubles as the not-found default, so putting MIN_VALUE is never
		// skipped. For example, stored 5 and new 5 returns early, but stored MIN_VALUE and new
		// MIN_VALUE writes again.
		if (hasKey(key)) {
			int oldValue = getInt(key, Integer.MIN_VALUE);
			if (oldValue == value && (oldValue != Integer.MIN_VALUE)) {
				return;
			}
		}
		
		map.put(key, value);
		
		synchronized(AppPreferences.class) {
			Editor editor = sSP.edit();
			editor.putInt(key, value);
			if (bCommitNow) {
				asyncCommit(editor);			
			}
		}
	}

	public static long getLong(String key, long defValue) {
		Object value = map.get(key);
		
		long returnValue = defValue;
		if (value != null) {
			returnValue = (Long)value;
		} else {
			synchronized(AppPreferences.class) {
				returnValue = sSP.getLong(key, defValue);
			}
		}

		return returnValue;
	}

	public static void putLong(String key, long value) {
		putLong(key, value, true);
	}
	
	public static void putLong(String key, long value, boolean bCommitNow) {

		if (hasKey(key)) {
			long oldValue = getLong(key, Long.MIN_VALUE);
			if (oldValue == value && (oldValue != Long.MIN_VALUE)) {
				return;
			}
		}

		map.put(key, value);
		
		synchronized(AppPreferences.class) {
			Editor editor = sSP.edit();
			editor.putLong(key, value);
			if (bCommitNow) {
				asyncCommit(editor);
			}
		}
	}

	public static boolean getBoolean(String key, boolean defValue) {
		Object value = map.get(key);
		
		boolean returnValue = defValue;
		if (value != null) {
			returnValue = (Boolean)value;
		} else {
			synchronized(AppPreferences.class) {
				returnValue = sSP.getBoolean(key, defValue);
			}
		}

		return returnValue;
	}

	public static void putBoolean(String key, boolean value) {
		putBoolean(key, value, true);
	}
	
	public static void putBoolean(String key, boolean value, boolean bCommitNow) {

		if (hasKey(key)) {
			boolean oldValue = getBoolean(key, false);
			if (oldValue == value) {
				return;
			}
		}
		
		map.put(key, value);
		
		synchronized(AppPreferences.class) {
			Editor editor = sSP.edit();
			editor.putBoolean(key, value);
			if (bCommitNow) {
				asyncCommit(editor);
			}
		}
	}

	public static float getFloat(String key, float defValue) {
		Object value = map.get(key);
		
		float returnValue = defValue;
		if (value != null) {
			returnValue = (Float)value;
		} else {
			synchronized(AppPreferences.class) {
				returnValue = sSP.getFloat(key, defValue);
			}
		}

		return returnValue;
	}

	public static void putFloat(String key, float value) {
		putFloat(key, value, true);
	}
	
	static void putFloat(String key, float value, boolean bCommitNow) {
		
		if (hasKey(key)) {
			// Float.MAX_VALUE plays the same not-found role here that MIN_VALUE plays in putInt.
			float oldValue = getFloat(key, Float.MAX_VALUE);
			if (oldValue == value && (oldValue != Float.MAX_VALUE)) {
				return;
			}
		}
		
		map.put(key, value);
		
		synchronized(AppPreferences.class) {
			Editor editor = sSP.edit();
			editor.putFloat(key, value);
			if (bCommitNow) {
				asyncCommit(editor);
			}
		}
	}

	public static void remove(String key) {
		remove(key, true);
	}
	
	public static void remove(String key, boolean bCommitNow) {
		if (hasKey(key)) {
			// Only keys that hasKey reports are removed, from both the cache and the file.
			map.remove(key);
			
			synchronized (AppPreferences.class) {
				Editor editor = sSP.edit();
				editor.remove(key);
				if (bCommitNow) {
					asyncCommit(editor);
				}
			}
		}
	}

	public static void remove(String[] keys) {
		if (keys == null || keys.length == 0) {
			return;
		}
		// Cache entries are dropped for every key, but the file is saved only when at least one of
		// the keys was in it.
		for (String key : keys) {
			map.remove(key);
		}
		boolean bCommitNow = false;
		synchronized (AppPreferences.class) {
			Editor editor = sSP.edit();
			for (int i = 0; i < keys.length; i++) {
				if (sSP.contains(keys[i])) {
					bCommitNow = true;
					editor.remove(keys[i]);
				}
			}
			if (bCommitNow) {
				asyncCommit(editor);
			}
		}
	}
	
	static boolean hasKey(String key) {
		boolean bHasKey = false;
		
		// A cached key counts as present even when its write has not reached the file yet.
		if (map.containsKey(key)) {
			bHasKey = true;
		} else {
			synchronized (AppPreferences.class) {
				bHasKey = sSP.contains(key);
			}
		}
		
		return bHasKey;
	}
}
