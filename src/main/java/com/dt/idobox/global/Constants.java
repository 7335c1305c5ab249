package com.dt.idobox.global;

/**
 * The box's process-wide settings. The directories end with '/'; IUtils.initDIR fills them and
 * IUtils.initBoxServerUrlVersion sets SERVER.
 */
public class Constants {
    /** Base URL of the box server, ending with '/'. */
    public static String SERVER = "http://toolbox.example/";
    public static String DOWNDIR = "";
    public static String ICONDIR = "";
    public static String IBOXDIR = "";
    public static String UMENGCHANNEL = "";
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /** The box library's version, reported with the statistics. */
    public static int BoxVCode;
    /** Cached APKs: at most this many MB ... */
    public static int CACHEAPKSIZE;
    /** ... kept at most this many days. */
    public static int CACHEAPKTIME;
    public static String TAB_chTitle;
    public static String TAB_enTitle;
    public static String TAB_subEnTitle;
    /** Google Play build: apps open in Google Play instead of being downloaded. */
    public static boolean isGPVersion = false;
    public static boolean isHaveNotification = true;
    public static boolean isHaveWeekDayNotifi = false;
    public static boolean isSettingSwitchInNotifcationToolBox = true;
    public static boolean isShowFbBtn = true;
    public static boolean isShowTabSecond = false;
    public static boolean isShowUserProject = false;
}
