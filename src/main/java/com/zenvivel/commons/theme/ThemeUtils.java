/*
 * Builds and inspects theme archive paths of the form THEME_ZIP_PATH + package name + suffix,
 * where the suffix is either the apk-type or the extra-data-type constant inherited from
 * ThemeConstance. THEME_ZIP_PATH must be assigned before any call, and it needs a trailing
 * separator because paths are joined by plain string concatenation. Lookups test the apk suffix
 * first, so when both archives exist the apk one is reported.
 */
package com.zenvivel.commons.theme;

import com.lanvenor.zipio.ZipIO;
import com.zenvivel.commons.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * @ClassName: ThemeUtils
 * @Description: theme tools
 */
public class ThemeUtils extends ThemeConstance {

	/**
	 * Zips srcpath into the extra-data archive for targetPackName; pkgVersion is not used.
	 */
	public static void themeExtreData(String srcpath, String targetPackName, String pkgVersion) {
		final String zipName = THEME_ZIP_PATH + targetPackName + THEME_ZIP_TYPE_EXTREDATA;
		ZipIO.instance.doZip(zipName, srcpath);
	}

	
	/**
	 * Moves a downloaded file into the apk-type archive path, creating the theme directory first.
	 * If copyFile throws IOException the delete is skipped and the source stays, yet the target
	 * path is still returned.
	 */
	public static  String themeCenterDownLoadCopy(File srcpath, String targetPackName, String pkgVersion) {
		String  ret = THEME_ZIP_PATH + targetPackName + THEME_ZIP_TYPE_APK;
		File theme = new File(THEME_ZIP_PATH);
		if (!theme.exists()) {
			new File(THEME_ZIP_PATH).mkdirs();
		}
		try {
			FileUtils.copyFile(srcpath, new File(ret));
			FileUtils.delete(srcpath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String getThemeZipFileName(String pkgName) {
		String fileName = THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE_APK;
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			return fileName;
		}
		
		fileName = THEME_ZIP_PATH + pkgName + THEME_ZIP_TYPE_EXTREDATA;
		file = new File(fileName);
		if (file.exists() && file.isFile()) {
			return fileName;
		}
		return null;
	}

	public static String getThemeZipType(String themePackage) {
		String fileName = THEME_ZIP_PATH + themePackage + THEME_ZIP_TYPE_APK;
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			return THEME_ZIP_TYPE_APK;
		}
		
		fileName = THEME_ZIP_PATH + themePackage + THEME_ZIP_TYPE_EXTREDATA;
		file = new File(fileName);
		if (file.exists() && file.isFile()) {
			return THEME_ZIP_TYPE_EXTREDATA;
		}
		return null;
	}
	
	/**
	 * Both suffixes are five characters long, so cutting by the apk suffix length also works for
	 * extra-data names, e.g. "a.b.iDoD" gives "a.b". A null fileName throws NullPointerException.
	 */
	public static String getThemePkgName(final String fileName) {
		if (!fileName.endsWith(THEME_ZIP_TYPE_APK)
				&& !fileName.endsWith(THEME_ZIP_TYPE_EXTREDATA)) {
			return null;
		}
		return fileName.substring(0, fileName.length() - THEME_ZIP_TYPE_APK.length());
	}
}
