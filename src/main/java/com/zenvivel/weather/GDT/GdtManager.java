/*
 * Holds string constants for GDT ad identifiers (an app id, a stream id and a native id) plus a
 * private preferences file name.
 */
package com.zenvivel.weather.GDT;

public class GdtManager {

    /**
     * APP ID：填写在腾讯联盟申请的应用的APPID。
     */
    public static final String GDTAPPID = "YOUR_GDT_APP_ID";

    /**
     * 流量位 ID：填写在腾讯联盟申请的应用的某个广告位的ID。
     */
    public static final String GDTSTREAMID = "YOUR_GDT_STREAM_ID";



    public static final String GDTAPPLYNATIVE = "YOUR_GDT_NATIVE_ID";

    private static final String PREFS_FILE = "gdt_config";
}
