/*
 * Persists two theme package names, current and last, in a private preferences file through a
 * process-wide singleton. Both getters fall back to the app's own package name when nothing has
 * been stored under their key.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.core.content.SharedPreferencesCompat;

public class ThemeConfig {
    private final static String KEY_THEME_PACKAGE_NAME = "KEY_THEME_PACKAGE_NAME";
    private final static String KEY_THEME_LAST_PACKAGE_NAME = "KEY_THEME_LAST_PACKAGE_NAME";
    private static final String FILE_NAME = "ThemeConfig";
    private static ThemeConfig sThemeConfig;
    private SharedPreferencesCompat.EditorCompat mEditorCompat;
    private SharedPreferences mSharedPreferences;

    /**
     * The first call fixes the instance using the application context and that caller's package
     * name; later calls ignore their context argument.
     */
    public synchronized static ThemeConfig getInstance(Context context) {
        if (sThemeConfig == null) {
            sThemeConfig = new ThemeConfig(context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                    , context.getPackageName());
        }
        return sThemeConfig;
    }

    private String mPackageName;

    private ThemeConfig(SharedPreferences preferences, String packageName) {
        // Setters commit through apply, which updates the in-memory values at once and writes the
        // file in the background.
        mEditorCompat = SharedPreferencesCompat.EditorCompat.getInstance();
        mSharedPreferences = preferences;
        mPackageName = packageName;
    }

    public void setCurrentThemePackageName(String name) {
        mEditorCompat.apply(mSharedPreferences.edit().
                putString(KEY_THEME_PACKAGE_NAME, name));
    }

    public String getCurrentThemePackageName() {
        return mSharedPreferences.getString(KEY_THEME_PACKAGE_NAME, mPackageName);
    }

    public String getLastThemePackageName() {
        return mSharedPreferences.getString(KEY_THEME_LAST_PACKAGE_NAME, mPackageName);
    }

    public void setLastThemePackageName(String packageName) {
        mEditorCompat.apply(mSharedPreferences.edit().putString(KEY_THEME_LAST_PACKAGE_NAME, packageName));
    }

}
