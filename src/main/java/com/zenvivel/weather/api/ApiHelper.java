package com.zenvivel.weather.api;

/**
 * Builds the requests of the older weather source (IWeather).
 */
public class ApiHelper {

    public static WeatherRequest createWeatherRequest(String cityKey) {
        return new WeatherRequest(cityKey);
    }

    /** The weather of one city, named by its key. */
    public static class WeatherRequest {
        private final String cityKey;

        WeatherRequest(String cityKey) {
            this.cityKey = cityKey;
        }

        public String getCityKey() {
            return cityKey;
        }
    }
}
