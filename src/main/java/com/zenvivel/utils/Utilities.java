package com.zenvivel.utils;

import android.app.Application;
import android.content.Context;

import com.zenvivel.thread.ThreadPool;

import java.lang.reflect.Method;

/**
 * The library's hold on the application: its context, its name and the main process name, set once
 * by CommonLibrary.onApplicationCreate through initEnvironment.
 */
public class Utilities {

    private static Context sContext;
    private static String sApplicationName;
    public static String sMainProcessName;

    public static void initEnvironment(Application app, String appName, String masterProcessName) {
        sContext = app.getApplicationContext();
        sApplicationName = appName;
        sMainProcessName = masterProcessName;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static void destoyApplicationContext() {
        sContext = null;
    }

    public static String getApplicationName() {
        return sApplicationName;
    }

    /**
     * Asks the VM to keep the heap 75% used before it grows it (dalvik.system.VMRuntime, reached by
     * reflection; nothing happens where it is absent).
     */
    public static void setVmMemoryPolicy() {
        try {
            Class<?> runtime = Class.forName("dalvik.system.VMRuntime");
            Object vm = runtime.getMethod("getRuntime").invoke(null);
            Method target = runtime.getMethod("setTargetHeapUtilization", float.class);
            target.invoke(vm, 0.75f);
        } catch (Throwable e) {
            // not on this VM
        }
    }

    /** Resolves the process name and tag on the pool, so their first use on the UI thread is cheap. */
    public static void runBackgroundInitializer() {
        ThreadPool.runOnPool(new Runnable() {
            @Override
            public void run() {
                ProcessUtils.getProcessTag();
            }
        });
    }
}
