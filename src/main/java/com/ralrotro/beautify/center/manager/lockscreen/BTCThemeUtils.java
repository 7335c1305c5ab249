/*
 * Path helpers and theme-package helpers for the beautify center: they build download paths,
 * report a screen size bucket and language, ask a content provider for the theme in use, and check
 * for package files. extreSingleThemeNameList extracts one package's theme.xml and first preview
 * image into the lock-screen name-list directory, which BTCThemeHelper then scans to build its
 * theme list.
 */
package com.ralrotro.beautify.center.manager.lockscreen;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvenor.zipio.ZipIO;
import com.zenvivel.base.PathConstance;
import com.zenvivel.theme.ThemeConstance;
import com.zenvivel.theme.ThemeUtils;
import com.zenvivel.utils.Utilities;
import com.ralrotro.beautify.center.utils.BTCInternationalManager;
import com.ralrotro.beautify.center.utils.BTCPathConstanceBeautifyCenter;

import java.io.File;
import java.util.ArrayList;

public class BTCThemeUtils extends ThemeUtils {
    public static final String THEME_PACK_PREFIX = "com.dotool.flashlockscreen.theme";

    public static String getThemeDLPath(String fileName) {
        return PathConstance.DOWNLOAD_PATH + fileName + ".apk";
    }

    /**
     * 返回添加后Widget主题在SDK上的存储地址
     *
     * @param fileName 文件名称
     * @return 绝对地址
     */
    public static String getWidgetDLPath(String fileName) {
        return BTCPathConstanceBeautifyCenter.WIDGET_DOWNLOAD_PATH + fileName + ".apk";
    }

    /**
     * 返回添加后壁纸在SDK上的存储地址
     *
     * @param fileName 文件名称
     * @return 绝对地址
     */
    public static String getWallPaperDLPath(String fileName, String filePostfix) {
        // Same folder as BTCThemeHelper.WALLPAPER_PATH, so files saved here show up in
        // getWallpaperData; the postfix must include its dot, e.g. ("sea", ".jpg") gives
        // .../wallpaper/sea.jpg.
        return PathConstance.BASE_PATH + File.separator
                + "wallpaper/" + fileName + filePostfix;
    }

    /**
     * 返回添加后广告APP在SDK上的存储地址
     *
     * @param fileName 文件名称
     * @return 绝对地址
     */
    public static String getAdvertAppDLPath(String fileName) {
        return BTCPathConstanceBeautifyCenter.ADVERTAPP_PATH + fileName + ".apk";
    }

    public static ArrayList<String> getDlThemeName(Context context) {
        File themeDLPath = new File(ThemeConstance.THEME_ZIP_PATH);
        ArrayList<String> nameList = null;
        if (!themeDLPath.exists()) {
            nameList = new ArrayList<String>();
        } else {
            nameList = new ArrayList<String>();
            // Collects non-directory files whose names contain .iDoZ or .iDoD; a missing directory
            // yields an empty list rather than null.
            File[] files = themeDLPath.listFiles();
            for (File f : files) {
                if (!f.isDirectory()) {
                    if (f.getName().contains(".iDoZ")
                            || f.getName().contains(".iDoD")) {
                        // lastIndexOf of an empty string is the name's length, so each entry keeps
                        // the full file name with its extension, e.g. abc.iDoZ.
                        nameList.add(f.getName().substring(0,
                                f.getName().lastIndexOf("")));
                    }
                }
            }
        }
        return nameList;
    }

    /**
     * 返回当前设备的分辨率
     *
     * @return "480p"|"720p"|"1080p"
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        int widthPx = displayMetrics.widthPixels;
        // Buckets by width in pixels only: up to 500 is 480p, 501 to 740 is 720p, and anything
        // wider is 1080p, so a 720 px wide screen gives 720p and 1080 gives 1080p. widthPixels
        // follows the current orientation, so landscape can give a larger bucket.
        if (widthPx <= 500) {
            return "480p";
        } else if (widthPx <= 740) {
            return "720p";
        } else {
            return "1080p";
        }
    }

    public static String getLanguageInfo() {
        return BTCInternationalManager.currentLanguageIsZH() ? "zh" : "en";
    }

    public static String getUsedTheme() {
        // The provider's getType answer is used as the package name of the theme in use; null or
        // empty becomes "", so callers can call equals on the result without a null check.
        String zipFileName = Utilities.getApplicationContext().getContentResolver()
                .getType(Uri.parse("content://com.zenvivel.flashlockscreen/used_theme"));
        return TextUtils.isEmpty(zipFileName) ? "" : zipFileName;
    }

    public static boolean checkoutThemeFileExist(String packageName) {
        boolean isDone = false;
        if (!TextUtils.isEmpty(packageName)) {
            // Looks only for a regular file named exactly after the package under the lock-screen
            // source path, with no extension added.
            File file = new File(BTCPathConstanceBeautifyCenter.LOCKSCREEN_THEME_SOURCE_PATH
                    + packageName);
            if (file.exists() && file.isFile()) {
                isDone = true;
            }
        }
        return isDone;
    }

    /**
     * 根据单个主题的主题包名解压出主题目录
     *
     * @param packageName 主题的包名
     */
    public static void extreSingleThemeNameList(String packageName) {
        try {
            String THEME_ZIP_PATH_PREVIOUS = getThemeZipFileName(packageName);
            // getThemeZipFileName resolves the package to its archive path; an empty result means
            // no archive and nothing is extracted.
            if (!TextUtils.isEmpty(THEME_ZIP_PATH_PREVIOUS)) {
                String extreFilesConfig = "assets/theme.xml";
                String extreFilesPreview = "assets/theme_preview_0.jpg";
                String extreTargetPath = BTCPathConstanceBeautifyCenter.LOCKSCREEN_THEME_NAMELIST_PATH
                        + packageName + File.separator;
                /**
                 * 将要解压出的主题配置文件theme.xml和theme preview jpg的主题目录
                 */
                File extreTarget = new File(extreTargetPath);
                // mkdir creates only the last path level, so the name-list directory must already
                // exist; getThemeZipFile creates it before calling here.
                if (extreTarget != null && !extreTarget.exists()) {
                    extreTarget.mkdir();
                }
                // Two separate calls pull out just the config and the first preview; any
                // exception, such as a missing entry, is printed and stops extraction for this
                // package only, so a failing first call also skips the preview.
                ZipIO.instance.doUnZip(
                        THEME_ZIP_PATH_PREVIOUS,
                        extreFilesConfig, extreTargetPath);
                ZipIO.instance.doUnZip(
                        THEME_ZIP_PATH_PREVIOUS,
                        extreFilesPreview, extreTargetPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
