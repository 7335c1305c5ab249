/*
 * Serves the older screens' location list and weather from the city-cache and weather-cache
 * tables. Location calls open a new CityCacheDao and map its rows to Location objects. Weather
 * calls read WeatherCache first and fall back to in-memory maps of answers this instance fetched.
 * rxGetWeather chains two posts, current conditions then daily forecast, saves each answer to a
 * map and to the cache, and finally emits the JSON that getCachedWeather builds. addLocation
 * copies any fetched answers for the new key into the cache, so fetching weather before adding the
 * city keeps that weather.
 */
package com.zenvivel.weather.api;

import android.content.Context;

import com.google.gson.Gson;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.bean.CityData;
import com.zenvivel.weather.bean.CurrentWeatherData;
import com.zenvivel.weather.bean.DailyDayWeatherData;
import com.zenvivel.weather.model.CityCacheDao;
import com.zenvivel.weather.model.CityCacheWriter;
import com.zenvivel.weather.model.WeatherCache;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.util.AppSettings;
import com.zenvivel.weather.util.LocationUtils;
import com.zenvivel.weather.util.WeatherRequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * The older screens' location store and weather source over today's data: the locations are the
 * rows of the city cache that the main screen reads (the located city first), and the weather is
 * the current and daily columns of those rows, fetched with the same HttpManager client.
 */
public class CityCacheStore implements ILocationStore, IWeather {
    private final Context context;
    /**
     * Serializes the merged WeatherGson that getCachedWeather returns.
     */
    private final Gson gson = new Gson();
    /**
     * The last answers fetched per city key. A city searched in SettingLocationSearchActivity has
     * no row until its weather has loaded, so addLocation stores them with the new row.
     */
    private final Map<String, CurrentWeatherData> fetchedCurrent = new HashMap<>();
    /**
     * Both maps last only as long as this instance, are filled only by rxGetWeather's success
     * callbacks, and nothing here removes entries.
     */
    private final Map<String, DailyDayWeatherData> fetchedDaily = new HashMap<>();

    public CityCacheStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call builds and opens a new DAO, so every location method reads the table as it is at
     * that moment.
     */
    private CityCacheDao cities() {
        CityCacheDao dao = new CityCacheDao();
        dao.open(context);
        return dao;
    }

    private WeatherCache weatherCache() {
        WeatherCache cache = new WeatherCache();
        cache.open(context);
        return cache;
    }

    @Override
    public List<ILocation> getLocations() {
        List<ILocation> locations = new ArrayList<>();
        // The loop keeps the DAO's row order, so the located city stays first as ILocationStore
        // expects.
        for (CityData.CityDataBean city : cities().queryCities()) {
            locations.add(toLocation(city));
        }
        return locations;
    }

    @Override
    public ILocation getLocationFromKey(String cityKey) {
        // Gives null when no row has the key, as ILocationStore asks.
        CityData.CityDataBean city = cities().queryCity(cityKey);
        return city == null ? null : toLocation(city);
    }

    @Override
    public void addLocation(ILocation location) {
        CityData.CityDataBean city = new CityData.CityDataBean();
        city.setKey(location.getCityKey());
        // A hot city has no localized name: the main screen shows the name LocationUtils makes.
        city.setLocalizedName(location.getLocalizedName() != null ? location.getLocalizedName() : LocationUtils.generateDisplayName(location));
        // Country gets level 0 and the province goes in the administrative area. City and district
        // become supplemental areas of level 2 and 3, the levels toLocation reads back.
        city.setCountry(named(location.getCountry(), 0));
        city.setAdministrativeArea(new CityData.CityDataBean.AdministrativeAreaBean());
        city.getAdministrativeArea().setLocalizedName(location.getProvince());
        List<CityData.CityDataBean.LocalizedBean> areas = new ArrayList<>();
        areas.add(named(location.getCity(), 2));
        areas.add(named(location.getDistrict(), 3));
        city.setSupplementalAdminAreas(areas);
        CityCacheWriter writer = new CityCacheWriter();
        writer.open(context);
        // The row is written first, so the weather saved below belongs to a key that already has a
        // row.
        writer.insertCity(city);
        String key = location.getCityKey();
        // A key is present only after a fetch whose status was 200, because onSuccess returns
        // before put on any other status.
        if (fetchedCurrent.containsKey(key)) {
            weatherCache().saveCurrentWeather(key, fetchedCurrent.get(key));
        }
        if (fetchedDaily.containsKey(key)) {
            weatherCache().saveDailyWeather(key, fetchedDaily.get(key));
        }
    }

    @Override
    public void deleteLocation(ILocation location) {
        // Only the city row goes; the fetched maps keep that key's answers, so adding the city
        // again restores its weather.
        cities().deleteCity(location.getCityKey());
    }

    @Override
    public boolean isLocationExists(ILocation location) {
        return cities().queryCity(location.getCityKey()) != null;
    }

    @Override
    public com.zenvivel.weather.orm.WeatherCache getCachedWeather(ApiHelper.WeatherRequest request) {
        String key = request.getCityKey();
        // The cache takes priority over the in-memory answer. Current conditions are required, so
        // a missing or empty data list gives null even when a daily forecast exists.
        CurrentWeatherData current = weatherCache().getCurrentWeather(key);
        if (current == null) {
            current = fetchedCurrent.get(key);
        }
        if (current == null || current.getData() == null || current.getData().isEmpty()) {
            return null;
        }
        // The daily forecast is optional; without one, today stays unset and only current is
        // serialized.
        DailyDayWeatherData daily = weatherCache().getDailyWeather(key);
        if (daily == null) {
            daily = fetchedDaily.get(key);
        }
        WeatherGson weather = new WeatherGson();
        // Only the first entry of each list is used: the first current observation and the first
        // daily forecast.
        weather.current = current.getData().get(0);
        if (daily != null && daily.getData() != null && daily.getData().getDailyForecasts() != null
                && !daily.getData().getDailyForecasts().isEmpty()) {
            weather.today = daily.getData().getDailyForecasts().get(0);
        }
        // timeStamp is the server's time in seconds.
        return new com.zenvivel.weather.orm.WeatherCache(gson.toJson(weather), current.getTimeStamp() * 1000);
    }

    /** Current conditions, then the daily forecast (in the main screen's unit), as the main screen fetches them. */
    @Override
    public Observable<String> rxGetWeather(final ApiHelper.WeatherRequest request, boolean isAuto) {
        final String key = request.getCityKey();
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Nothing runs until subscription, and each subscriber starts its own pair of
                // posts.
                HttpManager.Companion.getInstance().setApiBaseUrl("http://api.weather.example/WeatherService/")
                        .post("CurrentConditions?", WeatherRequestParams.INSTANCE.buildCurrentParams(key), new ResultCallback<CurrentWeatherData>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onData(String json) {
                    }

                    @Override
                    public void onSuccess(CurrentWeatherData current) {
                        // A transport success can still carry an API error. Any status but 200
                        // goes to onFailure, so status 401 with a null message reaches the
                        // subscriber as "401 null".
                        if (current.getStatusCode() != 200) {
                            onFailure(current.getStatusCode(), String.valueOf(current.getErrorMsg()));
                            return;
                        }
                        // Stored before the forecast request, so if the forecast fails, later
                        // getCachedWeather calls still return current conditions without today.
                        fetchedCurrent.put(key, current);
                        weatherCache().saveCurrentWeather(key, current);
                        // Read when the forecast is requested, so the forecast uses the unit
                        // setting in force at that moment.
                        boolean metric = AppSettings.Companion.getInstance(context).isMetricUnit();
                        HttpManager.Companion.getInstance().post("ForecastsDaily?", WeatherRequestParams.INSTANCE.buildDailyForecastParams(key, metric), new ResultCallback<DailyDayWeatherData>() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onData(String json) {
                            }

                            @Override
                            public void onSuccess(DailyDayWeatherData daily) {
                                if (daily.getStatusCode() != 200) {
                                    onFailure(daily.getStatusCode(), String.valueOf(daily.getErrorMsg()));
                                    return;
                                }
                                fetchedDaily.put(key, daily);
                                weatherCache().saveDailyWeather(key, daily);
                                // Rebuilt through getCachedWeather so the emitted JSON has the
                                // cached form; it reads the cache first, then the maps just
                                // filled.
                                com.zenvivel.weather.orm.WeatherCache cached = getCachedWeather(request);
                                if (cached == null) {
                                    // Reached when the current answer's data list was empty, since
                                    // getCachedWeather needs at least one entry.
                                    subscriber.onError(new RuntimeException("no current conditions for " + key));
                                    return;
                                }
                                subscriber.onNext(cached.getJson());
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                subscriber.onError(new RuntimeException(errorCode + " " + msg));
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // Either post can end the stream here with one error holding the code and
                        // message; no value is emitted.
                        subscriber.onError(new RuntimeException(errorCode + " " + msg));
                    }
                });
            }
        });
    }

    /** The cache row as an ILocation; the supplemental areas of level 2 and 3 are city and district, as LocationBeanHelper reads them. */
    private static ILocation toLocation(CityData.CityDataBean city) {
        Location location = new Location();
        location.setCityKey(city.getCityId());
        location.setLocalizedName(city.getLocalizedName());
        if (city.getCountry() != null) {
            location.setCountry(city.getCountry().getLocalizedName());
        }
        if (city.getAdministrativeArea() != null) {
            location.setProvince(city.getAdministrativeArea().getLocalizedName());
        }
        List<CityData.CityDataBean.LocalizedBean> areas = city.getSupplementalAdminAreas();
        // A row without supplemental areas leaves city and district null, and areas of any other
        // level are ignored.
        for (CityData.CityDataBean.LocalizedBean area : areas == null ? Collections.<CityData.CityDataBean.LocalizedBean>emptyList() : areas) {
            if (area.getLevel() == 2) {
                location.setCity(area.getLocalizedName());
            } else if (area.getLevel() == 3) {
                location.setDistrict(area.getLocalizedName());
            }
        }
        return location;
    }

    /**
     * Builds one area entry with its level; the name may be null.
     */
    private static CityData.CityDataBean.LocalizedBean named(String name, int level) {
        CityData.CityDataBean.LocalizedBean bean = new CityData.CityDataBean.LocalizedBean();
        bean.setLocalizedName(name);
        bean.setLevel(level);
        return bean;
    }
}
