/*
 * Adapts one cached WeatherGson to IWeatherData: the current-condition getters read
 * weather.current, the high and low read weather.today, and each getter returns the caller's
 * fallback as soon as any object on its path is null. Temperatures go through celsius, which
 * rounds them and converts Fahrenheit, and the condition code is looked up in CODES.
 */
package com.zenvivel.weather.api.weather.imps;

import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.bean.UnitBean;

/**
 * IWeatherData over a WeatherGson. The texts are in the language the weather was fetched in, so
 * lang changes nothing.
 */
public class WeatherDataImp implements IWeatherData {
    /** The older condition code (0 sunny .. 38 hot, 99 unknown) of each AccuWeather icon 0..44. */
    private static final int[] CODES = {99, 0, 2, 5, 5, 31, 7, 4, 9, 99, 99, 30, 10, 10, 10, 11, 11,
            11, 14, 21, 21, 21, 23, 23, 19, 20, 19, 99, 99, 20, 38, 37, 32, 1, 3, 6, 6, 31, 8, 10,
            10, 11, 11, 21, 23};
    private final WeatherGson weather;

    public WeatherDataImp(WeatherGson weatherGson, String lang) {
        weather = weatherGson;
    }

    @Override
    public String getWeatherText(String fallback) {
        return weather.current == null || weather.current.getWeatherText() == null ? fallback : weather.current.getWeatherText();
    }

    @Override
    public String getHighTemperature(String fallback) {
        // The maximum may be null even when the temperature object is present, and celsius then
        // answers the fallback.
        return weather.today == null || weather.today.getTemperature() == null ? fallback : celsius(weather.today.getTemperature().getMaximum(), fallback);
    }

    @Override
    public String getLowTemperature(String fallback) {
        return weather.today == null || weather.today.getTemperature() == null ? fallback : celsius(weather.today.getTemperature().getMinimum(), fallback);
    }

    @Override
    public String getTemperature(String fallback) {
        return weather.current == null || weather.current.getTemperature() == null ? fallback : celsius(weather.current.getTemperature().getMetric(), fallback);
    }

    @Override
    public String getWeatherCode(String fallback) {
        int icon = weather.current == null ? 0 : weather.current.getWeatherIcon();
        // Icon 0 (the Int default when the key is absent) and anything past index 44 give the
        // fallback. For example, icon 1 gives CODES[1], "0", and icon 33 gives "1".
        return icon <= 0 || icon >= CODES.length ? fallback : String.valueOf(CODES[icon]);
    }

    /** The value in whole degrees Celsius (a forecast may be stored in Fahrenheit). */
    private static String celsius(UnitBean value, String fallback) {
        if (value == null) {
            return fallback;
        }
        // A null unit counts as Celsius. For example, 77 °F gives (77 - 32) / 1.8 = 25.0, returned
        // as "25", and 15.7 °C gives "16".
        double c = "F".equalsIgnoreCase(value.getUnit()) ? (value.getValue() - 32) / 1.8 : value.getValue();
        return String.valueOf(Math.round(c));
    }
}
