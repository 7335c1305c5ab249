/*
 * Static key-value store backed by one private SharedPreferences file, with a synchronized map
 * that caches values by key. init must run before any read or write reaches sSP; finish drops the
 * reference. Typed getters answer from the map first and otherwise from the file. Setters skip
 * writes that would not change the stored value, then update an Editor and hand it to asyncCommit.
 * asyncCommit uses apply when available and otherwise runs commit on the thread pool. putString
 * can defer writes into sPendingEditor, which a later immediate putString or flush commits.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Preferences for application, with an in-memory cache of the values.
 */
public class AppPreferences {
    private static final boolean LOGV = false;

    /**
     * The file name is the process name plus "_pref", so each process gets its own file.
     */
    final static String PREFERENCE_NAME = CommonConstants.PROCESS_NAME + "_pref";

    static SharedPreferences sSP = null;

    /**
     * Found reflectively once at class load; when non-null, asyncCommit calls apply directly.
     */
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
        synchronized (AppPreferences.class) {
            // Assigned under the class lock, the same lock that guards every sSP access below.
            sSP = Utilities.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * 清除掉资源
     */
    public static void finish() {
        // Cached map values remain readable afterwards, but any call that reaches sSP needs init
        // again first.
        sSP = null;
    }

    @TargetApi(VERSION_CODES.GINGERBREAD)
    private static void asyncCommit(final SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // apply writes to disk asynchronously; the fallback runs commit on a pool thread, so the
        // caller never waits for disk I/O.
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

    /**
     * 该函数如果发现map中存在就直接返回，否则从preferences读取并缓存到map中
     * 
     * @param key {@link String} key
     * @param defValue {@link String} default value
     * @return {@link String} value or {@code defValue}
     */
    public static String getString(String key, String defValue) {
        String v;
        // A cached value wins over defValue. Only values present in the file are cached, so a
        // miss returns the default passed by each call.
        Object cached = map.get(key);
        if (cached != null) {
            v = cached.toString();
        } else {
            synchronized (AppPreferences.class) {
                v = sSP.getString(key, defValue);

                if (sSP.contains(key)) {
                    map.put(key, v);
                }
            }
        }
        return v;
    }

    public static void putString(String key, String value) {
        putString(key, value, true);
    }

    /**
     * 存储种KEY，该函数首先判断是否存在，如果存在,并且值一样的一直返回
     * 
     * @param key
     * @param value
     * @param bCommitNow
     */
    public static void putString(String key, String value, boolean bCommitNow) {
        if (hasKey(key)) {
            // Example: stored "a" and putString(key, "a") returns here without writing. A null
            // stored value never matches, so it is always rewritten.
            String old = AppPreferences.getString(key, null);
            if (old != null && old.equals(value) && sSP.contains(key)) {
                return;
            }
        }

        map.put(key, value);
        synchronized (AppPreferences.class) {
            // Reusing the pending editor lets several deferred putString calls collect in one
            // editor, written together by the next immediate putString or flush.
            SharedPreferences.Editor editor = sPendingEditor != null ? sPendingEditor : sSP.edit();
            editor.putString(key, value);

            if (bCommitNow) {
                sPendingEditor = null;
                asyncCommit(editor);
            } else {
                // The editor is kept without committing; its values are already in the map, so
                // reads see them at once.
                sPendingEditor = editor;
            }
        }
    }

    public static void flush() {
        synchronized (AppPreferences.class) {
            // With nothing pending, a fresh empty editor is committed.
            SharedPreferences.Editor editor = sPendingEditor != null ? sPendingEditor : sSP.edit();
            sPendingEditor = null;
            asyncCommit(editor);
        }
    }

    public static int getInt(String key, int defValue) {
        int i;
        Object cached = map.get(key);
        if (cached != null) {
            // The cast requires that this key was only ever stored as an int; the map keeps one
            // value per key whatever its type.
            i = (Integer) cached;
        } else {
            synchronized (AppPreferences.class) {
                i = sSP.getInt(key, defValue);
                if (sSP.contains(key)) {
                    map.put(key, i);
                }
            }
        }
        return i;
    }

    public static void putInt(String key, int value) {
        putInt(key, value, true);
    }

    public static void putInt(String key, int value, boolean bCommitNow) {
        if (hasKey(key)) {
            // Integer.MIN_VALUE stands for "no value", so storing 7 over 7 returns early, but
            // storing Integer.MIN_VALUE always writes.
            int old = getInt(key, Integer.MIN_VALUE);
            if (old == value && old != Integer.MIN_VALUE) {
                return;
            }
        }

        map.put(key, value);
        synchronized (AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putInt(key, value);

            if (bCommitNow) {
                asyncCommit(editor);
            }
        }
    }

    public static long getLong(String key, long defValue) {
        long longValue;
        Object cached = map.get(key);
        if (cached != null) {
            longValue = (Long) cached;
        } else {
            synchronized (AppPreferences.class) {
                // On a map miss the value comes from the file and is not placed in the map.
                longValue = sSP.getLong(key, defValue);
            }
        }
        return longValue;
    }

    public static void putLong(String key, long value) {
        putLong(key, value, true);
    }

    public static void putLong(String key, long value, boolean bCommitNow) {
        if (hasKey(key)) {
            long old = getLong(key, Long.MIN_VALUE);
            if (old == value && old != Long.MIN_VALUE) {
                return;
            }
        }

        map.put(key, value);
        synchronized (AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putLong(key, value);

            if (bCommitNow) {
                asyncCommit(editor);
            }
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        boolean booleanValue;
        Object cached = map.get(key);
        if (cached != null) {
            booleanValue = (Boolean) cached;
        } else {
            synchronized (AppPreferences.class) {
                booleanValue = sSP.getBoolean(key, defValue);
            }
        }
        return booleanValue;
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(key, value, true);
    }

    public static void putBoolean(String key, boolean value, boolean bCommitNow) {
        if (hasKey(key)) {
            // With false as the default, an existing key whose value equals the new one returns
            // early.
            boolean old = getBoolean(key, false);
            if (old == value) {
                return;
            }
        }

        synchronized (AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
            editor.putBoolean(key, value);

            if (bCommitNow) {
                asyncCommit(editor);
            }
        }
    }

    public static float getFloat(String key, float defValue) {
        float floatValue;
        Object cached = map.get(key);
        if (cached != null) {
            floatValue = (Float) cached;
        } else {
            synchronized (AppPreferences.class) {
                floatValue = sSP.getFloat(key, defValue);
            }
        }
        return floatValue;
    }

    public static void putFloat(String key, float value) {
        putFloat(key, value, true);
    }

    static void putFloat(String key, float value, boolean bCommitNow) {
        if (hasKey(key)) {
            // Float.MAX_VALUE stands for "no value", so putting Float.MAX_VALUE always writes.
            float old = getFloat(key, Float.MAX_VALUE);
            if (old == value && old != Float.MAX_VALUE) {
                return;
            }
        }

        synchronized (AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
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
            // The cache entry is dropped first, so reads fall through to the file.
            map.remove(key);
            synchronized (AppPreferences.class) {
                SharedPreferences.Editor editor = sSP.edit();
                editor.remove(key);

                if (bCommitNow) {
                    asyncCommit(editor);
                }
            }
        }
    }

    /**
     * Remove a list of keys from preference. All the key and value's entry will
     * be removed.
     * 
     * @param keys The preference keys array which needs to be removed.
     */
    public static void remove(String[] keys) {
        if (keys == null || keys.length == 0) {
            return;
        }
        for (String string : keys) {
            map.remove(string);
        }
        // Set only if at least one key exists in the file; when none does, no editor is committed.
        boolean bCommitNow = false;
        synchronized (AppPreferences.class) {
            SharedPreferences.Editor editor = sSP.edit();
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

    /**
     * The map is checked first, with the file as fallback.
     */
    static boolean hasKey(String key) {
        boolean hasKey;
        // A map hit counts as present even if the file does not yet hold the key, for example
        // after a deferred putString.
        if (map.containsKey(key)) {
            hasKey = true;
        } else {
            synchronized (AppPreferences.class) {
                hasKey = sSP.contains(key);
            }
        }
        return hasKey;
    }

    /**
     * Shared by putString and flush and guarded by the class lock; null means no deferred writes
     * are pending.
     */
    private static SharedPreferences.Editor sPendingEditor = null;

    /**
     * Holds values of mixed types (String, Integer, Long) keyed by preference key.
     */
    private static Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());
}
