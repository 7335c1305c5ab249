/*
 * Answers locale questions for the app. mLocale caches the configuration locale when initLocal
 * runs and is refreshed by checkLocaleChanged. getCurrentLocale and getLanguage_Country return
 * that cached value, while the Chinese language and country checks read the live application
 * configuration on every call.
 */
package com.ralrotro.beautify.center.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivel.utils.Utilities;

import java.util.Locale;

public class BTCInternationalManager {
	private static String m_sim_county_iso;
	private static Locale mLocale;

	public static void initLocal(Context ct) {
		mLocale = ct.getResources().getConfiguration().locale;

	}

	public static String localCounty(Context ct) {
		Locale l = getcurrLocale(ct);
		return l.getCountry();
	}

	public static Locale getcurrLocale(Context ct) {
		return ct.getResources().getConfiguration().locale;
	}

	public static boolean checkLocaleChanged(Context ct) {
		Locale l = ct.getResources().getConfiguration().locale;
		// Before initLocal runs, mLocale is null, so the first call reports a change and stores
		// the current locale.
		if (l.equals(mLocale)) {
			return false;
		} else {
			mLocale = l;
			return true;
		}
	}

	public static String getSIMCounty() {
		// Returns "" for both a null and an empty value.
		return TextUtils.isEmpty(m_sim_county_iso) ? "" : m_sim_county_iso;
	}

	public static Locale getCurrentLocale() {
		return mLocale;

	}

	public static String getLanguage_Country() {
		// A locale with language zh and country tw gives "zh_TW"; the result is null until
		// initLocal or checkLocaleChanged has filled the cache.
		return mLocale != null ? mLocale.getLanguage() + "_"
				+ mLocale.getCountry().toUpperCase() : null;
	}

	/**
	 * 当前应用语言是否是中文 包括简体中文和繁体中文
	 */
	public static boolean currentLanguageIsZH() {
		Locale l = Utilities.getApplicationContext().getResources()
				.getConfiguration().locale;
		boolean isZN = false;
		// Locale.CHINA's language is "zh", so any zh locale matches, whatever its region.
		if (l.getLanguage().toLowerCase()
				.contains(Locale.CHINA.getLanguage().toLowerCase())) {
			isZN = true;
		}
		return isZN;
	}

	public static boolean currentCountryIsChina() {
		Locale l = Utilities.getApplicationContext().getResources()
				.getConfiguration().locale;
		return l.getCountry().equalsIgnoreCase(Locale.CHINA.getCountry());
	}

	public static String getLanguageInfo() {
		return currentLanguageIsZH() ? "zh" : "en";
	}
}
