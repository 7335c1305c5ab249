package com.zenvivel.theme;

/**
 * @ClassName: ThemeConstance
 * @Description: theme constant data
 */
public class ThemeConstance {

	/**
	 * Language keys for localized theme text.
	 */
	public final static String KEY_EN = "en";
	public final static String KEY_CN = "cn";

	/* Theme zip file prefix path */
	public static String THEME_ZIP_PATH;

	/* Theme Type extern apk */
	public static String THEME_ZIP_TYPE_APK = ".iDoZ";

	/* Theme Type extern data */
	public static String THEME_ZIP_TYPE_EXTREDATA = ".iDoD";
}
