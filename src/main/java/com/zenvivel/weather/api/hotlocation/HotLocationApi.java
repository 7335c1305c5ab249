package com.zenvivel.weather.api.hotlocation;

import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.util.WeatherRequestParams;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * The hot cities: the weather API's TopCities, the count cities ranked highest, answering its JSON
 * (read with HotLocationResultGson).
 */
public class HotLocationApi {

    /** The ranking is the same in every country, so countryCode changes nothing. */
    public Observable<String> getHotLocation(int count, String countryCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(count));
        WeatherRequestParams.INSTANCE.signParams(params);
        return LocationApi.jsonOf("TopCities?", params);
    }
}
