package com.zenvivel.weather.orm;

/**
 * The cached weather of one city: its JSON (a WeatherGson) and when it was fetched (ms).
 */
public class WeatherCache {
    private final String json;
    private final long lastUpdateTime;

    public WeatherCache(String json, long lastUpdateTime) {
        this.json = json;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getJson() {
        return json;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
