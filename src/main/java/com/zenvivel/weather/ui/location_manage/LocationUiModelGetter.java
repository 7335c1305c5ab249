/*
 * Builds LocationUIModel rows from ILocation entries using only cached weather, inside RxJava
 * Observables that do the work when subscribed. For each location it sets the key and display
 * name, fetches the cache through mIWeather with a request made from the city key, parses its JSON
 * with Gson into WeatherGson, and wraps that in WeatherDataImp for the app's selected language.
 * The list version still emits a row for a location with no cache, with code 0 and null info,
 * while the single version throws. isF sends both temperatures through c2f before formatting.
 */
package com.zenvivel.weather.ui.location_manage;

import android.content.Context;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocationUtils;
import com.zenvivel.weather.util.WeatherUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class LocationUiModelGetter {
    private Context mContext;
    private IWeather mIWeather;
    private ILocationStore mILocationStore;
    private Gson mGson;

    public LocationUiModelGetter(Context context, IWeather iWeather) {
        mContext = context;
        mGson = new Gson();
        mIWeather = iWeather;
    }

    /**
     * Nothing runs until subscription, and it runs on the thread doing the subscribe; the whole
     * list is emitted once, then completed.
     */
    Observable<List<LocationUIModel>> rxGetLocationUIModels(final boolean isF, final List<ILocation> iLocations) {
        return Observable.create(new Observable.OnSubscribe<List<LocationUIModel>>() {
            @Override
            public void call(Subscriber<? super List<LocationUIModel>> subscriber) {
                List<LocationUIModel> locationUIModels = new ArrayList<>();
                for (ILocation iLocation : iLocations) {
                    LocationUIModel locationUIModel = new LocationUIModel();
                    locationUIModel.key = iLocation.getCityKey();
                    // Added before its fields are filled, so rows keep input order and a location
                    // without a cache still yields a row with only key and name.
                    locationUIModels.add(locationUIModel);

                    locationUIModel.name = LocationUtils.generateDisplayName(iLocation);

                    WeatherCache weatherCache = mIWeather.getCachedWeather(ApiHelper.createWeatherRequest(iLocation.getCityKey()));
                    if (weatherCache != null) {
                        WeatherGson weatherGson = mGson.fromJson(weatherCache.getJson(), WeatherGson.class);
                        IWeatherData weatherData = new WeatherDataImp(weatherGson, AppUtils.selectLanguage(mContext.getApplicationContext()));
                        // This string is both the fallback passed to every getter and the marker
                        // compared below.
                        String unknow = mContext.getString(R.string.unknow);

                        String weatherCode = weatherData.getWeatherCode(unknow);
                        // An unknown code becomes 0; any other value must parse as an int, or
                        // Integer.valueOf throws NumberFormatException.
                        if (weatherCode.equalsIgnoreCase(unknow)) {
                            locationUIModel.code = 0;
                        } else {
                            locationUIModel.code = Integer.valueOf(weatherCode);
                        }
                        // The weather_detail format receives weather text, then high, then low;
                        // with isF both temperatures are converted by c2f first.
                        if (isF) {
                            locationUIModel.info = mContext.getString(R.string.weather_detail, weatherData.getWeatherText(unknow),
                                    WeatherUtils.c2f(weatherData.getHighTemperature(unknow)), WeatherUtils.c2f(weatherData.getLowTemperature(unknow)));
                        } else {
                            locationUIModel.info = mContext.getString(R.string.weather_detail, weatherData.getWeatherText(unknow),
                                    weatherData.getHighTemperature(unknow), weatherData.getLowTemperature(unknow));
                        }

                    }
                }

                subscriber.onNext(locationUIModels);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same steps as the list version for one location, emitting a single model and then
     * completing.
     */
    Observable<LocationUIModel> rxGetLocationUIModel(final boolean isF, final ILocation iLocation) {
        return Observable.create(new Observable.OnSubscribe<LocationUIModel>() {
            @Override
            public void call(Subscriber<? super LocationUIModel> subscriber) {
                LocationUIModel locationUIModel = new LocationUIModel();
                locationUIModel.key = iLocation.getCityKey();
                locationUIModel.name = LocationUtils.generateDisplayName(iLocation);

                WeatherCache weatherCache =
                        mIWeather.getCachedWeather(
                                ApiHelper.createWeatherRequest(iLocation.getCityKey()));
                if (weatherCache == null) {
                    // Unlike the list version, a missing cache throws here before onNext, so no
                    // partial model is emitted.
                    throw new RuntimeException("no cache found");
                }
                WeatherGson weatherGson = mGson.fromJson(weatherCache.getJson(), WeatherGson.class);
                IWeatherData weatherData = new WeatherDataImp(weatherGson, AppUtils.selectLanguage(mContext.getApplicationContext()));
                String unknow = mContext.getString(R.string.unknow);

                String weatherCode = weatherData.getWeatherCode(unknow);
                if (weatherCode.equalsIgnoreCase(unknow)) {
                    locationUIModel.code = 0;
                } else {
                    locationUIModel.code = Integer.valueOf(weatherCode);
                }
                if (isF) {
                    locationUIModel.info = mContext.getString(R.string.weather_detail, weatherData.getWeatherText(unknow),
                            WeatherUtils.c2f(weatherData.getHighTemperature(unknow)), WeatherUtils.c2f(weatherData.getLowTemperature(unknow)));
                } else {
                    locationUIModel.info = mContext.getString(R.string.weather_detail, weatherData.getWeatherText(unknow),
                            weatherData.getHighTemperature(unknow), weatherData.getLowTemperature(unknow));
                }

                subscriber.onNext(locationUIModel);
                subscriber.onCompleted();
            }
        });
    }
}
