package com.ralrotro.beautify.center.utils;

/**
 * The beautify center's defaults: the GDT ids used when the host sets none, and the store pages'
 * addresses (a language code follows, then "&appName=...&tabTimestamp=..."). The store is reached
 * through one setting, the system property beautify.store.url (the store's address; the store
 * stand-in's in tests).
 */
public class BTCConstans {
    public static String APPID = "YOUR_GDT_APP_ID";
    public static String NativePosID = "YOUR_GDT_APPLY_POS_ID";
    public static String NativePosID_STREAM = "YOUR_GDT_STREAM_POS_ID";

    private static final String STORE = System.getProperty("beautify.store.url", "http://beautify.example/");
    public static String WALL_PAGER_PATH_China = STORE + "wallpaper?market=china&lang=";
    public static String WALL_PAGER_PATH_GP = STORE + "wallpaper?market=gp&lang=";
}
