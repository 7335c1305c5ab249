package com.zenvivel.base;

import android.app.Application;

/**
 * Filled in by the Application and passed once to onApplicationCreate().
 */
public class CommonLibraryParameter {

    /**
     * Common library overall init flags
     */

    public Application app;

    public boolean enableDebugMode = false; // enable debug mode

    public boolean enableLog = false; // enable log or not

    public boolean enableFileLog = false;   // enable file based log or not

    public String appName;

    public String logTag;

    public String masterProcessName;

    /**
     * Common library running sampler switches
     */
    public boolean profileStartup = false;

    /**
     * Delay before method tracing is stopped, passed to postOnWorkerDelayed().
     */
    public int profileDelay = 20 * 1000;

    /**
     * Trace buffer size: 32 * 1024 * 1024 = 33,554,432 bytes.
     */
    public int profileBufferSize = 32 * 1024 * 1024;

    public String[] filteredEventActions = null;

}
