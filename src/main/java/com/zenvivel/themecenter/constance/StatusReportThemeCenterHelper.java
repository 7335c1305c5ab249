/*
 * Defines key and value constants for theme center events and builds event identifiers and
 * parameter maps from them. getThemereReportKeyPredix sorts a theme package name into "default",
 * "0" or "_", and that marker is appended to an event prefix. The apply and download methods
 * combine the prefix with the marker, and the download and delete methods fill a HashMap with
 * their arguments.
 */
package com.zenvivel.themecenter.constance;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 主题中心、壁纸中心
 */
public class StatusReportThemeCenterHelper {

    /*
     * 功能描述 渠道常量 1 fragment 2 包名
     */
    public static final String CONSTANCE_FAGMENT = "fragment";
    /* values */
    public static final String CONSTANCE_FAGMENT_HOT = "f_hot";
    public static final String CONSTANCE_FAGMENT_theme = "f_theme";
    public static final String CONSTANCE_FAGMENT_paper = "f_paper";
    public static final String CONSTANCE_FAGMENT_local = "f_local";
    public static final String CONSTANCE_PACKAGENAME = "pgk";

    /*
     * 功能描述：主题壁纸的分隔key.
     */
    private static final String getThemereReportKeyPredix(String themeid) {
        // Example: an empty or null id gives "default", an id that begins with THEMEPREDEX0 gives
        // "0", and any other id gives "_".
        final String middlekey;
        if (TextUtils.isEmpty(themeid)) {
            middlekey = "default";
        } else if (themeid.startsWith(THEMEPREDEX0)) {
            middlekey = "0";
        } else {
            middlekey = "_";
        }
        return middlekey;
    }

    public static final void enterThemeCenter(String fragment) {
    }

    /*
     * functional：应用主题
     */
    public static final void themeApply(String fragment, String packageName) {
        final String eventId = "set_thC_th_a" + getThemereReportKeyPredix(packageName);
    }

    /*
     * functional：主题下载
     */

    public static final void themedownload(String fragment, String packageName) {
        // For a package under THEMEPREDEX0 this yields "set_thC_th_d_0". The apply key joins the
        // marker with no underscore, giving "set_thC_th_a0".
        final String eventId = "set_thC_th_d_" + getThemereReportKeyPredix(packageName);
        HashMap<String, String> maps = new HashMap<>();
        maps.put(CONSTANCE_FAGMENT, fragment);
        // An empty package name is stored as "default", the same word the marker uses for that
        // case.
        maps.put(CONSTANCE_PACKAGENAME, TextUtils.isEmpty(packageName) ? "default" : packageName);
    }

    /*
     * functional：自定义壁纸
     */
    public static final void customWallpaper() {
    }

    /*
     * functional：壁纸下载
     */

    public static final void paperdownload(String fragment) {
    }

    /*
     * functional:本地进入编辑模式
     */
    public static final void localDeleteShow() {
    }

    public static final String DELETE_THEME_COUNT = "del_th_c";
    public static final String DELETE_WALLPAPER_COUNT = "del_wall_c";
    public static final String THEMEPREDEX0 = "com.dotool.weather.theme.";
    /*
     * functional:本地删除
     */
    public static final void localDelete(int theme, int paper) {
        HashMap<String, Integer> maps = new HashMap<>();
        // The two int counts are autoboxed to Integer under the del_th_c and del_wall_c keys.
        maps.put(DELETE_THEME_COUNT, theme);
        maps.put(DELETE_WALLPAPER_COUNT, paper);
    }

}
