package com.zenvivel.weather.api.weather.interfaces;

/**
 * One city's weather as text; each getter answers the fallback when the value is unknown.
 * Temperatures are whole degrees Celsius; the weather code is the older condition code that
 * WeatherUtils maps to its icons.
 */
public interface IWeatherData {
    String getWeatherText(String fallback);

    String getHighTemperature(String fallback);

    String getLowTemperature(String fallback);

    String getTemperature(String fallback);

    String getWeatherCode(String fallback);
}
