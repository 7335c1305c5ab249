package com.dt.h5toolbox.global;

/** The H5 box's process-wide values. */
public class Constants {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /** The device's public IP, once Utils.getIpAddress has found it. */
    public static String IP_ADDRESS = "";
    /** Folder of the H5 box's APK downloads, ending with '/'. */
    public static String DOWNDIR = "";
}
