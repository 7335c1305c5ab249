package com.zenvivel.weather.api.weather.interfaces;

import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.orm.WeatherCache;

import rx.Observable;

/**
 * The older screens' weather source.
 */
public interface IWeather {
    /** The stored weather of the request's city, or null when none is stored. */
    WeatherCache getCachedWeather(ApiHelper.WeatherRequest request);

    /**
     * Fetches the city's weather, stores it and emits its JSON (as WeatherCache.getJson), or ends
     * with an error; isAuto tells a timed refresh from one the user asked for.
     */
    Observable<String> rxGetWeather(ApiHelper.WeatherRequest request, boolean isAuto);
}
