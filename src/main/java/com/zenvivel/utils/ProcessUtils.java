/*
 * Identifies the current process by name and a short hash tag, checks that it is the main process,
 * and can terminate it.
 */
package com.zenvivel.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.zenvivel.debug.LOG;
import com.zenvivel.hash.HashUtil;

public class ProcessUtils {
    static String sMyProcessName = null;
    static String sMyProcessTag = null;

    public static void ensureMainProcess() {
        if (!getProcessName().equals(Utilities.sMainProcessName)) {
            throw new IllegalStateException("ensureMainProcess: process environment check failed");
        }
    }

    public static String getProcessName() {
        // A found name is cached; unknown results are not, so a call before the context exists or
        // before the pid appears is retried later.
        if (sMyProcessName != null) {
            return sMyProcessName;
        }
        if (!(Utilities.getApplicationContext() != null)) {
            return "unknown";
        }
        if (sMyProcessName == null) {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) Utilities.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    sMyProcessName = appProcess.processName;
                    return sMyProcessName;
                }
            }
            return "unknown";
        }
        return sMyProcessName;
    }

    public static String getProcessTag() {
        if (sMyProcessTag == null) {
            // First four hex digits of the name's MD5; cached even if the name was unknown at that
            // moment.
            sMyProcessTag = HashUtil.md5Hex(getProcessName()).substring(0, 4);
        }

        return sMyProcessTag;
    }

    public static String getSafeProcessName() {
        // e.g. pkg:remote becomes pkg-remote.
        return getProcessName().replace(':', '-');
    }

    public static void killSelf() {
        LOG.logD("############################# Good bye, world ...", new Exception());
        // The log is flushed first because killProcess ends the process at once.
        LOG.flushLog();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
