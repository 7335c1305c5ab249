package com.dt.idobox.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The box's stored settings (preferences "ibox_global_config"). Times are in seconds unless named
 * otherwise.
 */
public class GlobalConfigMgr {

    private static final String PREFS = "ibox_global_config";

    private static SharedPreferences sp(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context c, String key, Object value) {
        SharedPreferences.Editor e = sp(c).edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else {
            e.putString(key, (String) value);
        }
        SharedPreferencesCompat.apply(e);
    }

    /** Cached APKs are kept up to this many MB (default 50) ... */
    public static int getCacheAPKDirSize(Context c) {
        return sp(c).getInt("cache_apk_size", 50);
    }

    /** ... and this many days (default 7). */
    public static int getCacheAPKTime(Context c) {
        return sp(c).getInt("cache_apk_time", 7);
    }

    public static void setCacheAPKConfig(Context c, int sizeMb, int days) {
        put(c, "cache_apk_size", sizeMb);
        put(c, "cache_apk_time", days);
    }

    public static String getTab1TitleNameCN(Context c) {
        return sp(c).getString("tab1_cn", "精选应用");
    }

    public static void setTab1TitleNameCN(Context c, String name) {
        put(c, "tab1_cn", name);
    }

    public static String getTab1TitleNameEN(Context c) {
        return sp(c).getString("tab1_en", "Apps");
    }

    public static void setTab1TitileNameEN(Context c, String name) {
        put(c, "tab1_en", name);
    }

    public static void setTab2TitleNameEN(Context c, String name) {
        put(c, "tab2_en", name);
    }

    /** Whether the second tab is shown. */
    public static boolean getTab2Switch(Context c) {
        return sp(c).getBoolean("tab2_switch", false);
    }

    public static void setTab2Switch(Context c, boolean on) {
        put(c, "tab2_switch", on);
    }

    /** Whether the user has rated the app. */
    public static boolean getIsRank(Context c) {
        return sp(c).getBoolean("is_rank", false);
    }

    public static long getLastRankAlertTime(Context c) {
        return sp(c).getLong("last_rank_alert_time", 0);
    }

    public static void setLastRankAlertTime(Context c, long seconds) {
        put(c, "last_rank_alert_time", seconds);
    }

    /** Whether the permission notice was confirmed with "don't show again". */
    public static boolean getShownPermission(Context c) {
        return sp(c).getBoolean("shown_permission", false);
    }

    public static void setShownPermission(Context c) {
        put(c, "shown_permission", true);
    }

    /** Whether the notification toolbox shows its setting button. */
    public static boolean getSettingSwitchForNTBox(Context c) {
        return sp(c).getBoolean("setting_switch", true);
    }

    public static void setSettingSwitchForNTBox(Context c, boolean on) {
        put(c, "setting_switch", on);
    }

    /** The settings screen the setting button opens, as an Intent URI; "" opens the box's own. */
    public static String getSettingIntentUri(Context c) {
        return sp(c).getString("setting_intent_uri", "");
    }

    public static void setSettingIntentUri(Context c, String uri) {
        put(c, "setting_intent_uri", uri);
    }

    /** Counts the openings of the box. */
    public static void clickToolBox(Context c) {
        put(c, "click_toolbox", sp(c).getInt("click_toolbox", 0) + 1);
    }

    /** Marks whether the box has new content the user has not seen yet. */
    public static void changeToolBox(Context c, boolean changed) {
        put(c, "toolbox_changed", changed);
    }

    public static String getAdsSwitch(Context c) {
        return sp(c).getString("ads_switch", "");
    }

    public static void setAdsSwitch(Context c, String status) {
        put(c, "ads_switch", status);
    }

    public static int getExitSplashShowIndex(Context c) {
        return sp(c).getInt("exit_splash_index", -1);
    }

    public static void setExitSplashShowIndex(Context c, int index) {
        put(c, "exit_splash_index", index);
    }

    public static long getLastSplashRunTime(Context c) {
        return sp(c).getLong("last_splash_time", 0);
    }

    public static void setLastSplashRunTime(Context c, long seconds) {
        put(c, "last_splash_time", seconds);
    }

    public static int getTodaySplashRunCount(Context c) {
        return sp(c).getInt("today_splash_count", 0);
    }

    public static void setTodaySplashRunCount(Context c, int count) {
        put(c, "today_splash_count", count);
    }

    /** Milliseconds between two statistics uploads. */
    public static long getAnalysisIntervalTime(Context c, long def) {
        return sp(c).getLong("analysis_interval", def);
    }

    public static void setAnalysisIntervalTime(Context c, long millis) {
        put(c, "analysis_interval", millis);
    }
}
