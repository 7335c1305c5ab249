package com.zenvivel.debug;

import android.util.Log;

import java.util.LinkedList;

/**
 * The library's log. CURRENT_STATE is DebugLog's level scale: -1 or 0 logs everything, 1 debug and
 * errors, 2 errors only. Lines also go to DebugLog's file log while it is on (fileLogEnabled).
 */
public class LOG {

    public static int CURRENT_STATE = 2;
    public static String logTag = "LOG";

    public static void fileLogEnabled(boolean enable, boolean sync) {
        DebugLog.logPrefix = logTag;
        DebugLog.switchFileLog(enable, sync);
    }

    /** Writes the file log's pending lines now. */
    public static void flushLog() {
        DebugLog.flushTask.run();
    }

    public static void logI(String message) {
        if (CURRENT_STATE <= 0) {
            write(Log.INFO, message);
        }
    }

    public static void logD(String message, Throwable e) {
        if (CURRENT_STATE <= 1) {
            write(Log.DEBUG, message + "\n" + DebugLog.throwableToString(e));
        }
    }

    /** Logged whatever the level: lines meant for the file log (frame rates, page traces). */
    public static void logF(String message) {
        write(Log.INFO, message);
    }

    /** Logs an uncaught exception and flushes the file log before the previous handler ends the process. */
    public static void setupUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                write(Log.ERROR, "uncaught exception in " + thread.getName() + "\n" + DebugLog.throwableToString(e));
                flushLog();
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private static void write(int priority, String message) {
        Log.println(priority, logTag, message);
        LinkedList<String> lines = DebugLog.getPendingLines();
        if (lines != null) {
            synchronized (lines) {
                lines.addLast("[" + logTag + "] " + message);
            }
        }
    }
}
