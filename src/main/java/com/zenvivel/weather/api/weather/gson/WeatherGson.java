package com.zenvivel.weather.api.weather.gson;

import com.zenvivel.weather.bean.CurrentWeatherData;
import com.zenvivel.weather.bean.DailyDayWeatherData;

/**
 * The weather JSON of one city in the cache: its current conditions and its first forecast day
 * (null when no forecast is stored).
 */
public class WeatherGson {
    public CurrentWeatherData.CurrentWeatherDataBean current;
    public DailyDayWeatherData.DailyDayWeatherDataBean.DailyForecastsBean today;
}
