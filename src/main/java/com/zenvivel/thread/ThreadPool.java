/*
 * Keeps three places to run work: a fixed pool sized to the processor count but never fewer than
 * two threads, one HandlerThread whose handler runs jobs in post order with an optional delay, and
 * a Handler on the main looper. The pool and the worker are made lazily under the class lock, so
 * runOnPool and postOnWorkerDelayed work before startup, and after shutdown the next call makes
 * new ones.
 */
package com.zenvivel.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's threads: a pool for short background jobs, one worker thread for ordered and
 * delayed jobs, and the UI thread. startup() makes them (they are also made on first use);
 * shutdown() ends them.
 */
public class ThreadPool {

    /**
     * Built when the class loads, from the main looper; shutdown leaves it alone.
     */
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService sPool;
    private static HandlerThread sWorker;
    private static Handler sWorkerHandler;

    public static synchronized void startup() {
        if (sPool == null) {
            // For example, one core gives two threads and eight cores give eight.
            sPool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        if (sWorker == null) {
            sWorker = new HandlerThread("ThreadPool-worker");
            sWorker.start();
            sWorkerHandler = new Handler(sWorker.getLooper());
        }
    }

    public static synchronized void shutdown() {
        if (sPool != null) {
            sPool.shutdown();
            sPool = null;
        }
        if (sWorker != null) {
            // quitSafely still delivers messages already due but drops delayed ones whose time has
            // not come.
            sWorker.quitSafely();
            sWorker = null;
            sWorkerHandler = null;
        }
    }

    public static void runOnPool(Runnable task) {
        ExecutorService pool;
        synchronized (ThreadPool.class) {
            startup();
            pool = sPool;
        }
        // The pool is read under the lock, but execute runs outside it so that slow submissions do
        // not block other callers.
        pool.execute(task);
    }

    public static void runOnUi(Runnable task) {
        sUiHandler.post(task);
    }

    public static void runOnWorker(Runnable task) {
        postOnWorkerDelayed(task, 0);
    }

    public static void postOnWorkerDelayed(Runnable task, int delayMillis) {
        Handler worker;
        synchronized (ThreadPool.class) {
            startup();
            worker = sWorkerHandler;
        }
        worker.postDelayed(task, delayMillis);
    }
}
