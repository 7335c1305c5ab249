package com.zenvivel.weather.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvivel.weather.R;

/**
 * Static helpers that turn raw weather codes and temperatures into drawable resource ids, built by
 * joining a name prefix with a number.
 */
public class WeatherUtils {
    public static final int UNKNOWN_CODE = 99;

    private static final String NOTIFICATION_ICON_PREFIX = "main_notification_weather_";
    private static final String NOTIFICATION_ICON_NEGATIVE_PREFIX = "notification_icon__";
    private static final String NOTIFICATION_ICON_POSITIVE_PREFIX = "notification_icon_";
    private static final String WHITE_NOTIFICATION_ICON_SUFFIX = "_white";
    private static final String MIDDLE_ICON_PREFIX = "main_middle_weather_";
    private static final String LARGE_ICON_PREFIX = "main_large_weather_";
    private static final String SMALL_ICON_PREFIX = "main_small_weather_";
    // Maps a raw weather code (array index) to the code of the icon that represents it
    private static final int[] MAPPER = { 0, 1, 0, 1, 4, 5, 6, 5, 6, 4,
            10, 10, 10, 13, 13, 13, 16, 16, 16, 13,
            20, 21, 21, 21, 24, 24, 26, 26, 26, 26,
            30, 31, 32, 32, 34, 34, 34, 24, 0
    };

    /**
     * Codes at or beyond the table length, and UNKNOWN_CODE itself, resolve to UNKNOWN_CODE, so
     * the icon helpers then look up names ending in "_99".
     */
    public static int getMapperCode(int weatherCode){
        return weatherCode == UNKNOWN_CODE || weatherCode >= MAPPER.length ? UNKNOWN_CODE : MAPPER[weatherCode];
    }

    /**
     * Converts a Celsius string to Fahrenheit, truncating toward zero: "25" gives 77 and "-1"
     * gives 30 (30.2 cut down). Unparseable input comes back unchanged. Null also comes back as
     * null, because the exception from trim is swallowed.
     */
    public static String c2f(String value) {
        try {
            int c = Integer.valueOf(value.trim());
            value = String.valueOf((int) ((double) c * 1.8d + 32d));
        } catch (Exception e) {
        }
        return value;
    }


    /*
        这个函数是把风，雨，雷，雪 多种天气混合在一起，显示适当天气现象
     */
    public static int getMiddleWeatherIcon(Context context, int weatherCode) {
        // For example, raw code 2 maps to 0, so the name looked up is "main_middle_weather_0".
        int realCode = getMapperCode(weatherCode);
        return AppUtils.getDrawableIdentifier(context, MIDDLE_ICON_PREFIX + realCode);
    }

    public static int getSmallWeatherIcon(Context context, int weatherCode) {
        int realCode = getMapperCode(weatherCode);
        return AppUtils.getDrawableIdentifier(context, SMALL_ICON_PREFIX + realCode);
    }

    public static int getLargeWeatherIcon(Context context, int weatherCode) {
        int realCode = getMapperCode(weatherCode);
        return AppUtils.getDrawableIdentifier(context, LARGE_ICON_PREFIX + realCode);
    }

    public static int getNotificationWeatherIcon(Context context, int weatherCode) {
        int realCode = getMapperCode(weatherCode);
        return AppUtils.getDrawableIdentifier(context, NOTIFICATION_ICON_PREFIX + realCode);
    }

    /**
     * Only a non-empty, all-digit string is parsed. A minus sign fails isDigitsOnly, so negative
     * text also yields UNKNOWN_CODE.
     */
    public static int weatherCodeStr2Int(String weatherCodeStr){
        return !TextUtils.isEmpty(weatherCodeStr) && TextUtils.isDigitsOnly(weatherCodeStr) ? Integer.valueOf(weatherCodeStr) : UNKNOWN_CODE;
    }

    /**
     * Below -40 uses the min icon, -40..-1 uses the double-underscore prefix (-5 gives
     * "notification_icon__5_white"), 0..120 uses the single-underscore prefix (25 gives
     * "notification_icon_25_white"), and above 120 uses the max icon. A lookup result of 0 is
     * treated as missing and falls back to the default icon.
     */
    public static int getWhiteNotificationTemperatureIcon(Context context, int temperature) {
        int id;
        int absTemp = Math.abs(temperature);
        if (temperature < -40) {
            id = R.drawable.notification_icon_min_white;
        } else if (temperature < 0) {
            id = AppUtils.getDrawableIdentifier(context, NOTIFICATION_ICON_NEGATIVE_PREFIX + absTemp + WHITE_NOTIFICATION_ICON_SUFFIX);
            if(id == 0){
                id = R.drawable.notification_icon_default_white;
            }
        } else if (temperature > 120) {
            id = R.drawable.notification_icon_max_white;
        } else {
            id = AppUtils.getDrawableIdentifier(context, NOTIFICATION_ICON_POSITIVE_PREFIX + absTemp + WHITE_NOTIFICATION_ICON_SUFFIX);
            if(id == 0){
                id = R.drawable.notification_icon_default_white;
            }
        }
        return id;
    }
}
