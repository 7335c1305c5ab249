/*
 * Holds the app-private themes directory, created under the files directory by init.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import java.io.File;

public class ThemePath {
    private static final String THEME_DIR_NAME = "themes";
    private static File themeDir = null;

    /**
     * Returns null until init has run.
     */
    public static File getThemeDir() {
        return themeDir;
    }

    public static void init(Context mContext) {
        themeDir = new File(mContext.getFilesDir(), THEME_DIR_NAME);
        themeDir.mkdirs();
    }

}
