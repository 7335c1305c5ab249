/*
 * Stores string values in a second private SharedPreferences file and reads them straight from it,
 * with no cache. putString first removes the same key from AppPreferences, then skips the write if
 * an equal string is already stored here. Saves go through asyncCommit, which uses apply when
 * reflection finds it and otherwise runs commit through ThreadPool. init must run before any read
 * or write.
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

public class BigPreferences {
	private final static boolean LOGV = false;

	static final String PREFERENCE_NAME = CommonConstants.PROCESS_NAME + "_big";
	static SharedPreferences sSP = null;
	static Method methodApply;

	static {
		Class<?> clsEditor = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(), "android.content.SharedPreferences$Editor");
		if (clsEditor != null) {
			methodApply = ReflectionUtils.findMethodNoThrow(clsEditor, "apply");
		} else {
			methodApply = null;
		}
	}

	public static void init() {
		synchronized(BigPreferences.class) {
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
		String returnValue = "";
		synchronized(BigPreferences.class) {
			returnValue = sSP.getString(key, defValue);
		}
		return returnValue;
	}

	public static void putString(String key, String value) {
		putString(key, value, true);
	}
	
	public static void putString(String key, String value, boolean bCommitNow) {

		// AppPreferences.remove commits its own removal, so the key leaves the other store even
		// when the write below is skipped.
		AppPreferences.remove(key);
		String oldValue = "";
		// With a null default, a missing key never matches, so a new key is always written.
		if (hasKey(key)) {
			oldValue = getString(key, null);
			if (oldValue != null && oldValue.equals(value)) {
				return;
			}
		}
		
		synchronized(BigPreferences.class) {
			Editor editor = sSP.edit();
			editor.putString(key, value);
			asyncCommit(editor);
		}
		
	}
	
	public static void remove(String key) {
		remove(key, true);
	}
	
	static void remove(String key, boolean bCommitNow) {
		if (hasKey(key)) {
			synchronized (BigPreferences.class) {
				Editor editor = sSP.edit();
				editor.remove(key);
				if (bCommitNow) {
					asyncCommit(editor);
				}
			}
		}
	}
	
	static boolean hasKey(String key) {
		synchronized (AppPreferences.class) {
			return sSP.contains(key);
		}
	}

}
