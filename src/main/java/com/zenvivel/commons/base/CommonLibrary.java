/*
 * Starts shared infrastructure once per process and shuts it down again. onApplicationCreate must
 * be called from Application.onCreate; it first checks the thread, then stores the Application and
 * sets the log state. It then records CPU and process data in CommonConstants, starts the thread
 * pool, file logging, the crash handler and both preference stores, and turns on debug tooling.
 * After that come optional method tracing, the VM memory policy, background initialization and a
 * device description log line, with storage folders last. onApplicationDestroy stops the pool, and
 * onConfigurationChange logs the new configuration and forwards it to UiUtils.
 */
package com.zenvivel.commons.base;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Debug;

import com.zenvivel.commons.debug.DebugTools;
import com.zenvivel.commons.debug.LOG;
import com.zenvivel.commons.debug.StartupTracker;
import com.zenvivel.commons.preferences.AppPreferences;
import com.zenvivel.commons.preferences.BigPreferences;
import com.zenvivel.commons.thread.ThreadPool;
import com.zenvivel.commons.utils.DevicesUtils;
import com.zenvivel.commons.utils.ProcessUtils;
import com.zenvivel.commons.utils.SDCardUtils;
import com.zenvivel.commons.utils.ThreadUtils;
import com.zenvivel.commons.utils.UiUtils;
import com.zenvivel.commons.utils.Utilities;

public class CommonLibrary {

    /**
     * Should be defined in onCreate of Application
     */
    public static Application sApplication;

    /**
     * Initialize common library, must be called in onCreate() of Application
     */
    public static void onApplicationCreate(CommonLibraryParameter param) {

        // The thread check comes before any field is written, so it runs ahead of every side
        // effect below.
        ThreadUtils.ensureUiThread();

        sApplication = param.app;

        // log flags
        LOG.CURRENT_STATE = param.enableLog ? -1 : 2;
        LOG.logTag = param.logTag;

        boolean profileStartup = param.profileStartup;

        Utilities.initEnvironment(param.app, param.appName, param.masterProcessName);

        // This replaces the default of 2 in CommonConstants with the processor count the runtime
        // reports now.
        CommonConstants.CPU_CORES = Runtime.getRuntime().availableProcessors();
        CommonConstants.PROCESS_NAME = ProcessUtils.getProcessName();

        ThreadPool.startup();

        LOG.fileLogEnabled(param.enableFileLog, true);

        LOG.setupUncaughtExceptionHandler();

        AppPreferences.init();
        BigPreferences.init();

        // IS_DEBUG is the compile-time constant true in this package's CommonConstants, so strict
        // mode and drawable clearing run on every start in this build.
        if (CommonConstants.IS_DEBUG) {
            DebugTools.enableStrictMode();
            DebugTools.clearPreloadedDrawables();
        }

        /**
         * will profile if:
         * - specified to profile startup
         * - sdcard is writeable
         * - current process is master process
         */
        if (profileStartup) {
            // The default delay from CommonLibraryParameter is 20 * 1000 = 20000.
            final int delay = param.profileDelay;
            // Tracing starts only when external storage is writeable and this process's name
            // equals masterProcessName, so the app's other processes skip it.
            if (SDCardUtils.sdcardWriteable() && param.masterProcessName.equals(ProcessUtils.getProcessName())) {
                // The trace file is named after the safe process name. Its buffer defaults to 32 *
                // 1024 * 1024 = 33554432 bytes.
                Debug.startMethodTracing(ProcessUtils.getSafeProcessName(), param.profileBufferSize);
                // The stop is posted to the pool started above and runs there after the delay.
                ThreadPool.postOnWorkerDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Debug.stopMethodTracing();
                    }
                }, delay);
            }
        }

        // These StartupTracker marks bracket the remaining setup steps, and they are recorded only
        // when startup profiling is on.
        if (profileStartup) {
            StartupTracker.record("Common Library starting.");
        }

        Utilities.setVmMemoryPolicy();
        Utilities.runBackgroundInitializer();

        LOG.logI("application [" + param.appName + "] created");

        if (profileStartup) {
            StartupTracker.record("Common Library started.");
        }

        // The device description is logged after the start marks, so this log line is outside the
        // profiled span.
        LOG.logI("DeviceDescription:" + DevicesUtils.getDeviceDescription());

       PathConstance.initPath();
    }


    /**
     * Called from Application onDestroy()
     */
    public static void onApplicationDestroy() {
        // This is the counterpart of ThreadPool.startup() in onApplicationCreate.
        ThreadPool.shutdown();
    }

    /**
     * Called from Application onConfigurationChange()
     */
    public static void onConfigurationChange(Configuration newConfig) {
        LOG.logI(newConfig.toString());
        UiUtils.onConfigurationChanged(newConfig);
    }


}
