package com.zenvivel.theme;

/**
 * The NEW library's theme constants under this library's name. The zip folder stays this library's
 * own: its PathConstance sets it to another folder than the NEW library's.
 */
public class ThemeConstance extends com.zenvivel.commons.theme.ThemeConstance {

	/* Theme zip file prefix path */
	public static String THEME_ZIP_PATH;
}
