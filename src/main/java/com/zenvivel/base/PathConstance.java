/*
 * Picks a base storage folder for the app, derives download, temp, image, data and theme-zip
 * folders under it, and creates any that are missing. initPath is the only place that fills the
 * static path fields and ThemeConstance.THEME_ZIP_PATH. They stay null until it runs, so code must
 * call it before reading them; CommonLibrary.onApplicationCreate calls it as its last step.
 */
package com.zenvivel.base;

import android.os.Environment;

import com.zenvivel.theme.ThemeConstance;
import com.zenvivel.utils.DeviceUtil;
import com.zenvivel.utils.Utilities;

import java.io.File;

public class PathConstance {

    public static String BASE_PATH;
    public static String DOWNLOAD_PATH;
    public static String TEMP_PATH;
    public static String IMAGE_PATH;
    public static String DATA_PATH;


    public static void initPath() {
        long sizeValue = DeviceUtil.getSdCardHaveSize();
        // Any value other than -1 from DeviceUtil.getSdCardHaveSize selects the external storage
        // root. A result of -1 leads to the app's internal files directory.
        if (sizeValue != -1) {
            BASE_PATH = Environment.getExternalStorageDirectory()
                    + File.separator + "iDoLockscreen";
            ThemeConstance.THEME_ZIP_PATH = BASE_PATH + File.separator
                    + "themeZip/";
        } else {
            long memValue = DeviceUtil.getSdCardHaveSize();
            if (memValue != -1) {
                BASE_PATH = Utilities.getApplicationContext().getFilesDir().getPath()
                        + File.separator + "iDoLockscreen";
            } else {
                BASE_PATH = Utilities.getApplicationContext().getFilesDir().getPath()
                        + File.separator + "iDoLockscreen";
            }
        }


        // With "/" as the separator, a base of /x/app gives /x/app/download/. The trailing slash
        // stays in the string, and java.io.File drops it when the folder is created below.
        DOWNLOAD_PATH = BASE_PATH + File.separator + "download/";

        TEMP_PATH = BASE_PATH + File.separator + "temp/";

        IMAGE_PATH = BASE_PATH + File.separator + "image/";

        DATA_PATH = BASE_PATH + File.separator + "data/";

        // This runs on both branches, so the theme-zip path is set even when the base lies in
        // internal storage.
        ThemeConstance.THEME_ZIP_PATH = BASE_PATH + File.separator
                + "themeZip/";

        File bBASE_PATH = new File(BASE_PATH);
        if (!bBASE_PATH.exists()) {
            // mkdirs also creates missing parent folders. Its boolean result is not used, so a
            // failed creation leaves the path string set while the folder is absent.
            bBASE_PATH.mkdirs();
        }

        File bDOWNLOAD_PATH = new File(DOWNLOAD_PATH);
        if (!bDOWNLOAD_PATH.exists()) {
            bDOWNLOAD_PATH.mkdirs();
        }

        File bTEMP_PATH = new File(TEMP_PATH);
        if (!bTEMP_PATH.exists()) {
            bTEMP_PATH.mkdirs();
        }

        File bIMAGE_PATH = new File(IMAGE_PATH);
        if (!bIMAGE_PATH.exists()) {
            bIMAGE_PATH.mkdirs();
        }

        File bDATA_PATH = new File(DATA_PATH);
        if (!bDATA_PATH.exists()) {
            bDATA_PATH.mkdirs();
        }

        File bTHEME_ZIP_PATH = new File(ThemeConstance.THEME_ZIP_PATH);
        if (!bTHEME_ZIP_PATH.exists()) {
            bTHEME_ZIP_PATH.mkdirs();
        }

    }
}
