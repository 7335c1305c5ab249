/*
 * Writes tagged log lines to logcat and, when file logging is on, queues them for a timestamped
 * file in the log directory. writeLog formats each message and appends it to pendingLines.
 * flushTask drains that queue into fileWriter every 15 seconds and turns file logging off if
 * writing fails. switchFileLog opens or closes the writer, either inline or on the main thread,
 * and schedules a periodic sweep of stale .log files. fileWriter and pendingLines are shared
 * static state: both are set when logging starts and both are cleared when it stops.
 */
package com.zenvivel.debug;

import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.zenvivel.thread.ThreadHelper;
import com.zenvivel.utils.AppInfo;
import com.zenvivel.utils.DevicesUtils;
import com.zenvivel.utils.PackageUtils;
import com.zenvivel.utils.PathManager;
import com.zenvivel.utils.ProcessUtils;
import com.zenvivel.utils.TimeUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DebugLog {
    /**
     * Counter written into each formatted line. writeLog reads and increments it under the class
     * lock, so lines get distinct numbers in the order they were formatted.
     */
    public static int sequence = 0;
    /**
     * Non-null only while file logging is active; flushTask and startTask treat it as the on/off
     * flag.
     */
    public static PrintWriter fileWriter;
    /**
     * Queue of formatted lines waiting for the next flush. When it is null, file logging is off
     * and writeLog skips queueing. Readers and writers lock on the list itself.
     */
    public static LinkedList<String> pendingLines;

    /**
     * Drains the queue into the file, then schedules itself again 15 seconds later. Once
     * fileWriter is null the run does nothing and schedules nothing, so closing the log ends the
     * cycle.
     */
    public static Runnable flushTask = new Runnable() {
        public void run() {
            PrintWriter writer = getFileWriter();
            if (writer != null) {
                boolean flushFailed = false;
                try {
                    LinkedList<String> lines = getPendingLines();
                    if (lines != null) {
                        // Holding the list's lock stops writeLog from adding lines while it is
                        // being emptied.
                        synchronized (lines) {
                            while (!lines.isEmpty()) {
                                String line = lines.getFirst();
                                lines.removeFirst();
                                writer.println(line);
                            }
                        }
                    }
                    writer.flush();
                    // PrintWriter swallows IOExceptions, so checkError is how a failed disk write
                    // shows up.
                    if (writer.checkError()) {
                        flushFailed = true;
                    }
                } catch (Exception e2) {
                    flushFailed = true;
                }
                if (!flushFailed) {
                    ThreadHelper.runDelayed(flushTask, 15000);
                } else {
                    Log.e("LOG", "Unable to flush file log to disk, now disable it");
                    // Any failure turns file logging off through the asynchronous stop path
                    // instead of retrying.
                    switchFileLog(false, false);
                }
            }
        }
    };
    public static String logPrefix;

    /**
     * Threshold checked by logError and logInfo. Errors pass at -1 through 2, info only at -1 and
     * 0, so with the default of 2 only errors are written.
     */
    public static int level = 2;

    /**
     * Per-thread scratch buffer that writeLog reuses instead of allocating one per message.
     */
    public static ThreadLocal<StringBuffer> threadBuffer = new ThreadLocal();

    /**
     * Cleared once a sweep finds nothing to delete; after that, deleteOldLogs returns at once.
     */
    public static boolean cleanupEnabled = true;

    /**
     * Makes sure the repeating cleanup job is scheduled at most once, however often file logging
     * is switched on.
     */
    private static final AtomicBoolean cleanupScheduled = new AtomicBoolean(false);

    public static PrintWriter getFileWriter() {
        return fileWriter;
    }

    public static PrintWriter setFileWriter(PrintWriter fw) {
        fileWriter = fw;
        return fw;
    }

    public static LinkedList<String> getPendingLines() {
        return pendingLines;
    }

    public static LinkedList<String> setPendingLines(LinkedList<String> pl) {
        pendingLines = pl;
        return pl;
    }

    /**
     * Deletes stale .log files from the log directory, then logs how long the sweep took, measured
     * with a one-slot TimingTracker.
     */
    public static void deleteOldLogs() {
        if (cleanupEnabled) {
            TimingTracker timer = new TimingTracker(1);
            timer.start(0);
            final long now = System.currentTimeMillis();
            File logdir = PathManager.getLogDir();
            // Accepts at most 20 .log files that are older than a day or dated in the future.
            String[] files = logdir.list(new FilenameFilter() {
                private final long msNow = now;
                private int maxFileCount = 20;

                public boolean accept(File dir, String filename) {
                    if (this.maxFileCount <= 0) {
                        return false;
                    }
                    if (filename.endsWith(".log")) {
                        File file = new File(dir, filename);
                        long last = file.lastModified();
                        // Files dated more than 1000 ms in the future must be regular files to
                        // match. Files older than 86400000 ms (one day) match either way, and the
                        // delete loop checks isFile again.
                        if ((file.isFile() && last > this.msNow + 1000) || this.msNow - last > 86400000) {
                            this.maxFileCount--;
                            return true;
                        }
                    }
                    return false;
                }
            });
            // list returns null if the directory can't be read. In that case, or when nothing
            // matches, nothing is deleted and later sweeps are skipped.
            if (files == null || files.length == 0) {
                cleanupEnabled = false;
                return;
            }
            for (String filename : files) {
                File file = new File(logdir, filename);
                if (file.isFile()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                    }
                }
            }
            timer.stop(0);
            // With a single start/stop pair, the average is that one elapsed time in milliseconds.
            logInfo("clear: " + timer.getAverageTime(0));
        }
    }

    public static void enableFileLog(boolean enable) {
        switchFileLog(enable, false);
    }

    /**
     * Turns file logging on or off. With sync true the work runs on the calling thread; otherwise
     * it is posted to the main thread.
     */
    public static void switchFileLog(boolean enable, final boolean sync) {
        String state = Environment.getExternalStorageState();
        // Enabling needs external storage in the mounted state; otherwise the call falls through
        // to the stop path.
        if (enable && !"mounted".equals(state)) {
            enable = false;
            Log.e("LOG", "ERROR: sdcard not available, could not create log file -- disable it");
        }
        if (enable) {
            Log.e("LOG", " ");
            Log.e("LOG", "#######################################################################################");
            Log.e("LOG", "#  WARNING! WARNING! enabling file based log - this would degrade app performance!!!  #");
            Log.e("LOG", "#######################################################################################");
            Log.e("LOG", " ");
            Runnable startTask = new Runnable() {
                public void run() {
                    // Makes enabling idempotent: a second start keeps the file that is already
                    // open.
                    if (DebugLog.getFileWriter() != null) {
                        return;
                    }
                    String packageName = PackageUtils.getPackageName();
                    String processString = ProcessUtils.getSafeProcessName();
                    String processName = ProcessUtils.getProcessName();
                    int processID = Process.myPid();
                    int userID = Process.myUid();
                    String now = TimeUtils.getCurentTimeString();
                    String executeTime = AppInfo.getBuildTime();
                    // For example, uid 10123 and pid 4567 give the suffix _u-10123_p-4567, so each
                    // process writes its own file.
                    String nameSuffix = "_u-" + userID + "_p-" + processID;
                    String logFileName = now + nameSuffix + "_" + processString + ".log";
                    File logFile = new File(PathManager.getLogDir(), logFileName);
                    try {
                        DebugLog.setFileWriter(new PrintWriter(logFile));
                        // The queue is created only after the writer has opened, so writeLog
                        // starts queueing only once there is a file to flush to.
                        DebugLog.setPendingLines(new LinkedList());
                        DebugLog.getFileWriter().println("+++ LOG start @ " + now);
                        DebugLog.getFileWriter().println("+++ packageName: " + packageName);
                        DebugLog.getFileWriter().println("+++ processName: " + processName);
                        DebugLog.getFileWriter().println("+++ processID: " + processID);
                        DebugLog.getFileWriter().println("+++ userID: " + userID);
                        DebugLog.getFileWriter().println("+++ logFileName: " + logFile.getPath());
                        DebugLog.getFileWriter().println("+++ compile at: " + executeTime);
                        DebugLog.getFileWriter().println();
                        DebugLog.getFileWriter().println(DevicesUtils.getDeviceDescription());
                        DebugLog.getFileWriter().println();
                        // The first flush happens 15 seconds out; flushTask keeps the cycle going
                        // after that.
                        ThreadHelper.runDelayed(DebugLog.flushTask, 15000);
                        Log.e("LOG", "enable file log success @ " + logFile.getCanonicalPath());
                        Log.e("LOG", " ");
                    } catch (Exception e) {
                        // Resets both shared fields so a half-opened state isn't left behind, then
                        // runs the stop path.
                        DebugLog.setFileWriter(null);
                        DebugLog.setPendingLines(null);
                        DebugLog.enableFileLog(false);
                        Log.e("LOG", "Unable to create file log @ " + logFileName, e);
                    }
                }
            };
            if (cleanupScheduled.compareAndSet(false, true)) {
                // The first sweep runs 300 seconds after scheduling, then every 600 seconds. Each
                // run does nothing unless a file writer is open.
                ThreadHelper.scheduleRepeating(new Runnable() {
                    public void run() {
                        if (DebugLog.getFileWriter() != null) {
                            DebugLog.deleteOldLogs();
                        }
                    }
                }, 300, 600, TimeUnit.SECONDS);
            }
            if (sync) {
                startTask.run();
            } else {
                ThreadHelper.runOnMainThread(startTask);
            }
        } else {
            Runnable stopTask = new Runnable() {
                public void run() {
                    try {
                        // Writes out whatever is still queued before the file closes. Errors are
                        // ignored so that closing still happens.
                        DebugLog.flushTask.run();
                    } catch (Exception e) {
                    }
                    // Clearing the queue first stops writeLog from adding lines that would never
                    // be flushed.
                    DebugLog.setPendingLines(null);
                    try {
                        PrintWriter fw = DebugLog.getFileWriter();
                        // The field is cleared before the footer is written, so the flush
                        // scheduled by the run above finds no writer and stops.
                        DebugLog.setFileWriter(null);
                        if (fw != null) {
                            String packageName = PackageUtils.getPackageName();
                            String processName = ProcessUtils.getProcessName();
                            int processID = Process.myPid();
                            int userID = Process.myUid();
                            fw.println("--- LOG stop @ " + TimeUtils.getCurentTimeString());
                            fw.println("--- packageName: " + packageName);
                            fw.println("--- processName: " + processName);
                            fw.println("--- processID: " + processID);
                            fw.println("--- userID: " + userID);
                            fw.println();
                            fw.flush();
                            fw.close();
                        }
                    } catch (Exception e2) {
                    } finally {
                        // Runs even if writing the footer throws, so both fields end up null in
                        // every outcome.
                        DebugLog.setFileWriter(null);
                        DebugLog.setPendingLines(null);
                    }
                }
            };
            if (sync) {
                stopTask.run();
            } else {
                ThreadHelper.runOnMainThread(stopTask);
            }
        }
    }

    /**
     * Returns an empty string for null, or when any throwable in the cause chain is an
     * UnknownHostException; otherwise returns the full printed stack trace.
     */
    public static String throwableToString(Throwable e) {
        if (e == null) {
            return "";
        }
        for (Throwable current = e; current != null; current = current.getCause()) {
            if (UnknownHostException.class.isInstance(current)) {
                return "";
            }
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void logError(String message, Throwable e) {
        if (level == -1 || level == 0 || level == 1 || level == 2) {
            // The message and trace are joined by a newline, so when the trace is empty the
            // message ends with a trailing newline.
            writeLog(2, message + "\n" + throwableToString(e));
        }
    }

    public static void logInfo(String message) {
        if (level == -1 || level == 0) {
            writeLog(0, message);
        }
    }

    /**
     * Formats the message as [logPrefix.sequence][N/A.N/A] message, sends it to logcat by logLevel
     * and queues a copy for the file. For example, prefix app, sequence 5 and message hi give
     * [app.5][N/A.N/A] hi, and the file line [N/A][app.5][N/A.N/A] hi.
     */
    public static void writeLog(int logLevel, String message) {
        StringBuffer buffer = (StringBuffer) threadBuffer.get();
        if (buffer == null) {
            buffer = new StringBuffer();
            threadBuffer.set(buffer);
        }
        // The class lock makes reading and incrementing sequence atomic across threads. A null
        // logPrefix is appended as the text null.
        synchronized (DebugLog.class) {
            buffer.setLength(0);
            buffer.append("[");
            buffer.append(logPrefix);
            buffer.append(".");
            buffer.append(sequence);
            buffer.append("][");
            buffer.append("N/A");
            buffer.append(".");
            buffer.append("N/A");
            buffer.append("] ");
            buffer.append(message);
            message = buffer.toString();
            sequence++;
        }
        // Levels 0, 1 and 2 map to info, debug and error. Any other value skips logcat but is
        // still queued for the file.
        switch (logLevel) {
            case 0:
                Log.i("N/A", message);
                break;
            case 1:
                Log.d("N/A", message);
                break;
            case 2:
                Log.e("N/A", message);
                break;
        }
        // Copied to a local so that a concurrent stop nulling the field can't break the code
        // between the null check and the add.
        LinkedList<String> lines = pendingLines;
        if (lines != null) {
            try {
                String fmsg;
                synchronized (buffer) {
                    buffer.setLength(0);
                    buffer.append("[");
                    buffer.append("N/A");
                    buffer.append("]");
                    buffer.append(message);
                    fmsg = buffer.toString();
                }
                // This is the same lock flushTask holds while draining.
                synchronized (lines) {
                    lines.addLast(fmsg);
                }
            } catch (Exception e) {
            }
        }
    }
}
