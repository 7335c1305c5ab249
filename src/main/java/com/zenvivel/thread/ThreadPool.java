package com.zenvivel.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a shared worker pool or on the main thread. */
public class ThreadPool {

    private static final ExecutorService WORKER = Executors.newCachedThreadPool();
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void runOnWorker(Runnable r) {
        WORKER.execute(r);
    }

    public static void runOnUi(Runnable r) {
        UI.post(r);
    }
}
