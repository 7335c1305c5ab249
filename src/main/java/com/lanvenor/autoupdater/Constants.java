/*
 * Shared constants for the updater: the version-check address, intent extra and preference names,
 * the error codes that AutoUpdater.error switches on, result codes, per-version preference key
 * prefixes and market URI prefixes.
 */
package com.lanvenor.autoupdater;

/**
 * 常量
 */
public class Constants {
    public static final String VERSION_CHECKING_URL =
            "http://update.example:30001/config";
    public static final String VERSION_PROFILE = "VERSION_PROFILE";
    /**
     * One preferences file holds both per-version records, each key built as prefix plus version
     * code.
     */
    public static final String PREFS_FILENAME = "AutoUpdater";
    public static final String LOG_TAG = "AutoUpdater";

    /**
     * 错误码
     */
    public static final int JSON_EXCEPTION = 257;
    /**
     * These codes are compared in AutoUpdater.error; any other value there falls to the
     * unknown-error branch.
     */
    public static final int IO_EXCEPTION = 258;
    public static final int NETWORK_OFFLINE = 259;
    public static final int SERVER_ERROR = 260;
    public static final int NETWORK_ERROR = 261;

    public static final int VERSION_READY = 1;
    public static final int VERSION_LATEST = 2;
    public static final int VERSION_UNPUBLISH = 3;

    /**
     * 对话框中"不再提醒"的设置项key（每个版本一个key）
     */
    public static final String DONT_SHOW_AGAIN_PREF_KEY = "DontShow";

    /**
     * 首次检查新版本发现新版本后，检查新版本被检查了多少次！
     */
    public static final String CHECK_MADE_PREF_KEY = "CheckMade";

    /**
     * A package name is appended to form a store details URI.
     */
    public static final String MARKET_SCHEMA = "market://details?id=";
    public static final String OPPO_MARKET_SCHEMA = "oppomarket://details?packagename=";
    /**
     * AutoUpdater takes its retry limit from its own RETRY_MAX, not from this value.
     */
    public static final int MAX_RETRY_TIMES = 1;
}
