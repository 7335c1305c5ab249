/*
 * Builds theme archive paths as THEME_ZIP_PATH plus a package name plus one of two suffixes,
 * THEME_ZIP_TYPE_APK or THEME_ZIP_TYPE_EXTREDATA. Two methods write such archives, one by zipping
 * a source path and one by moving a downloaded file. Two others look them up, and both check the
 * APK form before the extra-data form. getThemePkgName reverses the naming by stripping a suffix.
 */
package com.zenvivel.theme;

import com.lanvenor.zipio.ZipIO;
import com.zenvivel.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ThemeUtils extends ThemeConstance {
    public static void themeExtreData(String srcPath, String pkgName, String version) {
        String desPath = THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE_EXTREDATA;
        ZipIO.instance.doZip(desPath, srcPath);
    }

    public static String themeCenterDownLoadCopy(File srcFile, String pkgName, String version) {
        String desPath = THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE_APK;
        if (!new File(THEME_ZIP_PATH).exists()) {
            new File(THEME_ZIP_PATH).mkdirs();
        }
        try {
            // Copy then delete acts as a move. If the copy throws, the source file is kept, but
            // desPath is still returned.
            FileUtils.copyFile(srcFile, new File(desPath));
            FileUtils.delete(srcFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return desPath;
    }

    /**
     * 获取主题压缩包名称。
     * @return 压缩包地址：THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE ，找不到返回null。
     */
    public static String getThemeZipFileName(String pkgName) {
        String filePath = THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE_APK;
        File file = new File(filePath);
        // A directory at this path does not count, because exists() and isFile() must both hold.
        if (file.exists() && file.isFile()) {
            return filePath;
        }
        filePath = THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE_EXTREDATA;
        file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return filePath;
        }
        return null;
    }

    public static String getThemeZipType(String pkgName) {
        String filePath = THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE_APK;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return THEME_ZIP_TYPE_APK;
        }
        filePath = THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE_EXTREDATA;
        file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return THEME_ZIP_TYPE_EXTREDATA;
        }
        return null;
    }

    public static String getThemePkgName(String name) {
        if (name.endsWith(THEME_ZIP_TYPE_APK) || name.endsWith(THEME_ZIP_TYPE_EXTREDATA)) {
            // Strips as many characters as THEME_ZIP_TYPE_APK has, whichever of the two suffixes
            // matched.
            return name.substring(0, name.length() - THEME_ZIP_TYPE_APK.length());
        }
        return null;
    }
}
