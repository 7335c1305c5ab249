/*
 * Holds app-wide constants; the location timeout is 30 * 1000 = 30000.
 */
package com.zenvivel.weather;

public class AppConstants {

    public static final boolean isGP = false;

    public static final int LOCATION_TIME_OUT = 30 * 1000;

    public static final String ZH_CN = "zh_cn";

}
