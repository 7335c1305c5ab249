/*
 * Stores two one-time display flags in a private preferences file, reached through one lazily
 * created shared instance. getInstance builds it from the application context, so no activity is
 * kept alive, and later calls ignore their context and return the same object. Each getter reads
 * its key with false as default, so a flag never written reads as not shown, and each setter
 * writes through EditorCompat.
 */
package com.zenvivel.weather;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.core.content.SharedPreferencesCompat;

public class AppConfig {

    private static final String FILE_NAME = "AppConfig";
    private static final String KEY_HAS_SHOW_SETTING_COVER = "KEY_HAS_SHOW_SETTING_COVER";
    private static final String KEY_HAS_SHOW_MAIN_COVER = "KEY_HAS_SHOW_MAIN_COVER";
    private static AppConfig sSettingConfig;

    /**
     * Synchronized so two threads calling first at once cannot build two instances.
     */
    public static synchronized AppConfig getInstance(Context context) {
        if (sSettingConfig == null) {
            sSettingConfig = new AppConfig(context.getApplicationContext()
                    .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
        }
        return sSettingConfig;
    }

    private SharedPreferences mSharedPreferences;
    private SharedPreferencesCompat.EditorCompat mEditorCompat;

    private AppConfig(SharedPreferences sharedPreferences) {
        mEditorCompat = SharedPreferencesCompat.EditorCompat.getInstance();
        mSharedPreferences = sharedPreferences;
    }

    public boolean isHasShowSettingCover() {
        return mSharedPreferences.getBoolean(KEY_HAS_SHOW_SETTING_COVER, false);
    }

    public void setHasShowSettingCover(boolean hasShowCover) {
        mEditorCompat.apply(mSharedPreferences
                .edit()
                .putBoolean(KEY_HAS_SHOW_SETTING_COVER, hasShowCover));
    }

    public boolean isHasShowMainCover() {
        return mSharedPreferences.getBoolean(KEY_HAS_SHOW_MAIN_COVER, false);
    }

    public void setHasShowMainCover(boolean hasShowCover) {
        mEditorCompat.apply(mSharedPreferences
                .edit()
                .putBoolean(KEY_HAS_SHOW_MAIN_COVER, hasShowCover));
    }
}
