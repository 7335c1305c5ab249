/*
 * Joins the language and country codes of the resources' current locale with an underscore; a
 * locale without a country gives, for example, "en_".
 */
package com.zenvivel.weather.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {
    /** The app's language and country, e.g. "zh_CN". */
    public static String getLanguageCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
