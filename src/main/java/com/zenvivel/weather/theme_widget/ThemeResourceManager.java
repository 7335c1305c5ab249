/*
 * Installs a theme by copying its resources into themes/<package name> under the theme directory
 * and then recording that name as the current theme, either from an archive file or from an
 * installed package's assets; it can also remove an installed theme with its database record.
 * ThemePath.init must have run first, since each method reads its directory.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import com.zenvivel.weather.App;
import com.zenvivel.weather.theme_widget.db.ThemeResourceDB;

import java.io.File;

/**
 * Desc: 负责复制resource资源到主题存储目录, 并保存最新的theme package name
 */

public class ThemeResourceManager {
    private Context mContext;
    private static ThemeResourceManager mThemeResourceManager = null;

    /**
     * Public, yet getInstance keeps the shared instance, built from the application context.
     */
    public ThemeResourceManager(Context context) {
        mContext = context;
    }

    public synchronized static ThemeResourceManager getInstance(Context context) {
        if (mThemeResourceManager == null) {
            mThemeResourceManager = new ThemeResourceManager(context.getApplicationContext());
        }
        return mThemeResourceManager;
    }

    /**
     * path names an archive whose assets/ entries are unpacked into the target; the current theme
     * name is saved only after extraction succeeds, so a failure leaves the previous theme
     * recorded.
     */
    void copyThemeResource(String packageName, String path) throws LoadResourceException {
        File fileDir = ThemePath.getThemeDir();
        if (!fileDir.exists()) { //放置拷贝下来的主题的路径, 如果此路径不存在则需要新建
            if (!fileDir.mkdirs()) {//新建目录失败
                throw new LoadResourceException("can't create dir " + fileDir.toString());
            }
        }

        // 复制主题资源到themes/{packageName}目录
        File target = new File(fileDir, packageName);
        // Any earlier copy is deleted first so files absent from the new copy do not linger.
        if (target.exists()) {
            ThemeUtils.removeDir(target);
        }
        ThemeUtils.extractAssets(path, target.getAbsolutePath());

        //保存最新的theme package name
        ThemeConfig.getInstance(mContext).setCurrentThemePackageName(packageName);
    }

    /**
     * Same flow, but reads the prefixed assets of the installed package named packageName.
     */
    void copyThemeResource(String packageName) throws LoadResourceException {
        File fileDir = ThemePath.getThemeDir();
        if (!fileDir.exists()) { //放置拷贝下来的主题的路径, 如果此路径不存在则需要新建
            if (!fileDir.mkdirs()) {//新建目录失败
                throw new LoadResourceException("can't create dir " + fileDir.toString());
            }
        }

        // 复制主题资源到themes/{packageName}目录
        File target = new File(fileDir, packageName);
        if (target.exists()) {
            ThemeUtils.removeDir(target);
        }

        ThemeUtils.extractAssetsFromPackage(mContext, packageName, target.getAbsolutePath());

        //保存最新的theme package name
        ThemeConfig.getInstance(mContext).setCurrentThemePackageName(packageName);
    }

    /**
     * Deletes the database record before the files; directory removal errors are only logged, so
     * the caller never sees a failure.
     */
    public void removeThemeDir(String packageName) {
        ThemeResourceDB.deleteRecord(packageName);
        File fileDir = ThemePath.getThemeDir();
        File target = new File(fileDir, packageName);
        if (target.exists()) {
            try {
                ThemeUtils.removeDir(target);
            } catch (LoadResourceException e) {
                App.logger.d("Error Remove Dir");
            }
        }
    }
}
