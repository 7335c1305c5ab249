package com.zenvivel.commons.base;

/**
 * Same as the other CommonConstants except IS_DEBUG is true, which enables strict mode at startup.
 */
public class CommonConstants {

    // global debug flag, should be disable before release
    public static final boolean IS_DEBUG = true;

    // number of cores for speed matters
    public static int CPU_CORES = 2;

    // name of current running process, can be changed
    public static String PROCESS_NAME = "(unknown)";

}
