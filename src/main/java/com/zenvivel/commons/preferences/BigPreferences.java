/*
 * Stores large strings in a second private SharedPreferences file, named after the process with a
 * "_big" suffix. It keeps no cache, so every read goes to the file. Like AppPreferences, init must
 * run before use, and writes go through asyncCommit, which uses apply when present and otherwise
 * commit on the pool. putString removes the same key from AppPreferences first, so a key moved
 * here is not also served from that store.
 */
package com.zenvivel.commons.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build.VERSION_CODES;

import com.zenvivel.commons.base.CommonConstants;
import com.zenvivel.commons.reflection.ReflectionUtils;
import com.zenvivel.commons.thread.ThreadPool;
import com.zenvivel.commons.utils.Utilities;

import java.lang.reflect.Method;

/**
 * Preferences for large string values, stored in a separate preference file.
 */
public class BigPreferences {
    private static final boolean LOGV = false;

    final static String PREFERENCE_NAME = CommonConstants.PROCESS_NAME + "_big";

    static SharedPreferences sSP = null;

    static Method methodApply;

    static {
        Class<?> clsEditor = ReflectionUtils.loadClassNoThrow(ClassLoader.getSystemClassLoader(),
                "android.content.SharedPreferences$Editor");

        if (clsEditor != null) {
            methodApply = ReflectionUtils.findMethodNoThrow(clsEditor, "apply");
        } else {
            methodApply = null;
        }
    }

    /**
     * 初始化
     */
    public static void init() {
        synchronized (BigPreferences.class) {
            sSP = Utilities.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 清除掉资源
     */
    public static void finish() {
        sSP = null;
    }

    @TargetApi(VERSION_CODES.GINGERBREAD)
    private static void asyncCommit(final SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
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
        synchronized (BigPreferences.class) {
            // Reads the file directly under the lock; nothing is cached.
            return sSP.getString(key, defValue);
        }
    }

    public static void putString(String key, String value) {
        putString(key, value, true);
    }

    public static void putString(String key, String value, boolean bCommitNow) {
        // the key is kept only here, not in AppPreferences
        AppPreferences.remove(key);

        if (hasKey(key)) {
            String old = BigPreferences.getString(key, null);
            // Matching the existing value skips the write; a stored null never matches.
            if (old != null && old.equals(value)) {
                return;
            }
        }

        synchronized (BigPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putString(key, value);

            // The edit is committed here on every write that gets this far.
            asyncCommit(editor);
        }
    }

    public static void remove(String key) {
        remove(key, true);
    }

    static void remove(String key, boolean bCommitNow) {
        if (hasKey(key)) {
            synchronized (BigPreferences.class) {
                SharedPreferences.Editor editor = sSP.edit();
                // Without a commit, this edit stays in an editor that nothing else refers to.
                editor.remove(key);

                if (bCommitNow) {
                    asyncCommit(editor);
                }
            }
        }
    }

    static boolean hasKey(String key) {
        synchronized (AppPreferences.class) {
            // Checks only this file; AppPreferences and its cache are not consulted.
            return sSP.contains(key);
        }
    }
}
