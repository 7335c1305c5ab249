package com.zenvivel.base;

/**
 * Process-wide values; CPU_CORES and PROCESS_NAME are overwritten during library startup.
 */
public class CommonConstants {
    // global debug flag, should be disable before release
    public static final boolean IS_DEBUG = false;

    // number of cores for speed matters
    public static int CPU_CORES = 2;

    // name of current running process, can be changed
    public static String PROCESS_NAME = "(unknown)";

}
