/*
 * Holds the asset file names and name prefixes that theme packages use, plus the package names
 * that identify theme packages and the default app.
 */
package com.zenvivel.weather.theme_widget;

public class ThemeConstans {

    /**
     * Asset names starting with this prefix are the only ones extractAssetsFromPackage copies out
     * of a theme package.
     */
    public static final String THEME_PREFIX = "dttheme_";
    public static final String TIME_FONT_NAME = THEME_PREFIX + "time.zt";
    public static final String THEME_DESCRIPTOR_NAME = THEME_PREFIX + "descriptor.json";

    /**
     * ThemeUtils completes the icon and background prefixes with a mapped weather code and the
     * image suffix.
     */
    public static final String ICON_PREFIX = THEME_PREFIX + "weather_icon_";
    public static final String BG_PREFIX = THEME_PREFIX + "weather_bg_";
    public static final String TIME_NUM_PREFIX = THEME_PREFIX + "time_num_";
    public static final String TIME_NUM_COLON_NAME = THEME_PREFIX + "colon.png";
    public static final String NOTIFICATION_NAME = THEME_PREFIX + "notification.png";
    public static final String IMAGE_SUFFIX = ".png";

    public static final String THEME_USE_FAILURE = "com.zenvivel.weather.widget.theme.use.failure";
    public static final String THEME_USE_SUCCESS = "com.zenvivel.weather.widget.theme.use.success";

    public static final String THEME_PACKAGE_PREFIX = "com.zenvivel.weather.theme";

    public static final String THEME_PACKAGE_DEFAULT = "com.zenvivel.weather";
    public static final String THEME_PACKAGE_DEFAULT_TWO = "com.zenvivel.weathertwo";

}
