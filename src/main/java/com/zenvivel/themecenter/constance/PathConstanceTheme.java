package com.zenvivel.themecenter.constance;

import com.zenvivel.commons.base.PathConstance;
import com.zenvivel.commons.theme.ThemeConstance;
import com.zenvivel.commons.utils.Utilities;

import java.io.File;

public class PathConstanceTheme extends PathConstance {

    public static final boolean isPublishInChina = true;

    public static String LOCKSCREEN_THEME_EXPORT_PATH;

    public static String LOCKSCREEN_THEME_SOURCE_PATH;

    public static String WEATHER_THEME_INSTALLED_PREVIEW_PATH;

    public static String LOCKSCREEN_THEME_NAMELIST_PATH;

    public static String THEME_ZIP_PATHget() {
        return ThemeConstance.THEME_ZIP_PATH;
    }

    /**
     * Must run before the path fields are read, since they stay null until then. The paths sit
     * under the app's files/weather directory (the user's own files directory). Three directories
     * are created here; the previews directory is not.
     */
    public static void init() {
        String files = Utilities.getApplicationContext().getFilesDir().getPath();
        LOCKSCREEN_THEME_SOURCE_PATH = files + "/weather/theme/assets/";
        LOCKSCREEN_THEME_EXPORT_PATH = files + "/weather/theme/";
        LOCKSCREEN_THEME_NAMELIST_PATH = files + "/weather/themenamelist/";
        WEATHER_THEME_INSTALLED_PREVIEW_PATH = files + "/weather/previews/";

        File e = new File(LOCKSCREEN_THEME_EXPORT_PATH);
        if (!e.exists()) {
            e.mkdirs();
        }
        File sourcePath = new File(LOCKSCREEN_THEME_SOURCE_PATH);
        if (!sourcePath.exists()) {
            sourcePath.mkdirs();
        }
        File namelistPath = new File(LOCKSCREEN_THEME_NAMELIST_PATH);
        if (!namelistPath.exists()) {
            namelistPath.mkdirs();
        }
    }

}
