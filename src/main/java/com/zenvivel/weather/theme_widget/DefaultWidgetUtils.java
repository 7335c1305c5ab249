/*
 * Resolves built-in widget drawables by name from a fixed prefix plus a mapped weather code or a
 * clock character. For example, the char '7' looks up widget_time_num_7.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;

import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.WeatherUtils;

public class DefaultWidgetUtils {


    private static final String WIDGET_ICON_PREFIX = "widget_weather_icon_";
    private static final String WIDGET_TIME_PREFIX = "widget_time_num_";

    public static int getDefaultWidgetWeatherIcon(Context context, int id) {
        int mapperCode = WeatherUtils.getMapperCode(id);
        return AppUtils.getDrawableIdentifier(context, WIDGET_ICON_PREFIX + mapperCode);
    }

    public static int getDefaultWidgetTimeIcon(Context context, char c) {
        return AppUtils.getDrawableIdentifier(context, WIDGET_TIME_PREFIX + c);
    }
}
