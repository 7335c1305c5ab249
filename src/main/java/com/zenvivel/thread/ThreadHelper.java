/*
 * Static helpers that run work on the Android main thread, now or after a delay, through one
 * shared Handler, or repeatedly on one shared background thread.
 */
package com.zenvivel.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadHelper {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One core thread, so repeating tasks run one at a time and a slow task delays the ones after
     * it.
     */
    public static ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    public static void runDelayed(Runnable runable, int delayedMillis) {
        mainHandler.postDelayed(runable, delayedMillis);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static ScheduledFuture<?> scheduleRepeating(Runnable command, long initialDelay, long period, TimeUnit units) {
        return executor.scheduleAtFixedRate(command, initialDelay, period, units);
    }
}
