/*
 * Builds the app's theme, widget and advert directory paths as static strings and makes sure each
 * directory exists. init must run before any of these fields is read, because they stay null until
 * it assigns them. It reads the package name, the inherited BASE_PATH and the SD card size result,
 * then creates every directory with mkdirs. The lockscreen and weather theme paths sit under
 * /data/data/<package>/files. The widget download, temp, image, data and theme zip folders all sit
 * under WIDGET_BASE_PATH.
 */
package com.ralrotro.beautify.center.utils;

import android.os.Environment;

import com.zenvivel.base.PathConstance;
import com.zenvivel.theme.ThemeConstance;
import com.zenvivel.utils.DeviceUtil;
import com.zenvivel.utils.PackageUtils;
import com.zenvivel.utils.Utilities;

import java.io.File;

public class BTCPathConstanceBeautifyCenter extends PathConstance {

    /**
     * theme 相关
     */
    public static String LOCKSCREEN_THEME_SOURCE_PATH;
    public static String LOCKSCREEN_THEME_EXPORT_PATH;
    public static String LOCKSCREEN_THEME_NAMELIST_PATH;

    public static String ADVERTAPP_PATH;

    public static String WIDGET_BASE_PATH;
    public static String WIDGET_DOWNLOAD_PATH;
    public static String WIDGET_TEMP_PATH;
    public static String WIDGET_IMAGE_PATH;
    public static String WIDGET_DATA_PATH;
    public static String WIDGET_THEME_ZIP_PATH;

    public static String THEME_ZIP_PATH_LOCKSCREENget() {
        // Reads the theme constant on each call instead of copying it into a field here.
        return ThemeConstance.THEME_ZIP_PATH;
    }

    public static String WIDGET_THEME_SOURCE_PATH;
    public static String WIDGET_THEME_EXPORT_PATH;
    public static String WIDGET_THEME_NAMELIST_PATH;
    public static String WEATHER_THEME_INSTALLED_PREVIEW_PATH;

    public static void init() {
        String packageName = PackageUtils.getPackageName();
        // With package name p this becomes /data/data/p/files/theme/assets/. Every path built from
        // packageName ends in a slash, so file names can be appended directly.
        LOCKSCREEN_THEME_SOURCE_PATH = "/data/data/" + packageName + "/files/theme/assets/";
        LOCKSCREEN_THEME_EXPORT_PATH = "/data/data/" + packageName + "/files/theme/";
        LOCKSCREEN_THEME_NAMELIST_PATH = "/data/data/" + packageName + "/files/themenamelist/";
        ADVERTAPP_PATH = BASE_PATH + File.separator + "advertApp/";

        long sd = DeviceUtil
                .getSdCardHaveSize();

        // SD card available: keep widget files on external storage, otherwise in internal files dir
        if (sd != -1) {
            // WIDGET_BASE_PATH ends without a separator, so each subfolder below adds
            // File.separator before its name.
            WIDGET_BASE_PATH = Environment.getExternalStorageDirectory()
                    + File.separator + "iDoWeather";
            WIDGET_THEME_ZIP_PATH = WIDGET_BASE_PATH + File.separator
                    + "themeZip" + "/";
        } else {
            // Both inner branches build the same path, so when the first size check returns -1 the
            // base path is always the iDoWeather folder inside the app's internal files directory.
            if (DeviceUtil.getSdCardHaveSize() != -1) {
                WIDGET_BASE_PATH = Utilities.getApplicationContext()
                        .getFilesDir().getPath()
                        + File.separator + "iDoWeather";
            } else {
                WIDGET_BASE_PATH = Utilities.getApplicationContext()
                        .getFilesDir().getPath()
                        + File.separator + "iDoWeather";
            }
        }

        WIDGET_DOWNLOAD_PATH = WIDGET_BASE_PATH + File.separator
                + "download/";
        WIDGET_TEMP_PATH = WIDGET_BASE_PATH + File.separator + "temp/";
        WIDGET_IMAGE_PATH = WIDGET_BASE_PATH + File.separator
                + "image/";
        WIDGET_DATA_PATH = WIDGET_BASE_PATH + File.separator + "data/";
        // This is assigned for both storage choices, so it overwrites the value from the SD branch
        // with the same text.
        WIDGET_THEME_ZIP_PATH = WIDGET_BASE_PATH + File.separator + "themeZip/";

        WIDGET_THEME_SOURCE_PATH = "/data/data/" + packageName + "/files/weather/theme/assets/";
        WIDGET_THEME_EXPORT_PATH = "/data/data/" + packageName + "/files/weather/theme/";
        WIDGET_THEME_NAMELIST_PATH = "/data/data/" + packageName + "/files/weather/themenamelist/";
        WEATHER_THEME_INSTALLED_PREVIEW_PATH = "/data/data/" + packageName
                + "/files/weather/previews/";



        // mkdirs also creates missing parents, so the order of these blocks does not matter. Its
        // boolean result is not checked, so a directory that cannot be created goes unreported
        // here.
        File lockscreenThemeExportFile = new File(LOCKSCREEN_THEME_EXPORT_PATH);
        if (!lockscreenThemeExportFile.exists()) {
            lockscreenThemeExportFile.mkdirs();
        }
        File sourcePathFile = new File(LOCKSCREEN_THEME_SOURCE_PATH);
        if (!sourcePathFile.exists()) {
            sourcePathFile.mkdirs();
        }
        File namelistPathFile = new File(LOCKSCREEN_THEME_NAMELIST_PATH);
        if (!namelistPathFile.exists()) {
            namelistPathFile.mkdirs();
        }
        File advert_app_file = new File(ADVERTAPP_PATH);
        if (!advert_app_file.exists()) {
            advert_app_file.mkdirs();
        }

        // The base folder is created before its subfolders, although each mkdirs below would
        // create it as a parent anyway.
        File base_file = new File(WIDGET_BASE_PATH);
        if (!base_file.exists()) {
            base_file.mkdirs();
        }

        File downLoad_file = new File(WIDGET_DOWNLOAD_PATH);
        if (!downLoad_file.exists()) {
            downLoad_file.mkdirs();
        }

        File temp_file = new File(WIDGET_TEMP_PATH);
        if (!temp_file.exists()) {
            temp_file.mkdirs();
        }

        File image_file = new File(WIDGET_IMAGE_PATH);
        if (!image_file.exists()) {
            image_file.mkdirs();
        }

        File data_file = new File(WIDGET_DATA_PATH);
        if (!data_file.exists()) {
            data_file.mkdirs();
        }

        File theme_zip_file = new File(WIDGET_THEME_ZIP_PATH);
        if (!theme_zip_file.exists()) {
            theme_zip_file.mkdirs();
        }

        // The weather theme folders under files/weather are created last, in the same export,
        // source and name-list layout as the lockscreen theme folders above.
        File widget_export_file = new File(WIDGET_THEME_EXPORT_PATH);
        if (!widget_export_file.exists()) {
            widget_export_file.mkdirs();
        }
        File widget_source_file = new File(WIDGET_THEME_SOURCE_PATH);
        if (!widget_source_file.exists()) {
            widget_source_file.mkdirs();
        }
        File widget_namelist_file = new File(WIDGET_THEME_NAMELIST_PATH);
        if (!widget_namelist_file.exists()) {
            widget_namelist_file.mkdirs();
        }
    }

}
