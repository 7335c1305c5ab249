/*
 * A support-library Fragment that shows the weather for one city key, taken from its arguments.
 * When its view is created it reads the cached JSON for that city on an IO thread, parses it into
 * WeatherGson, wraps it in WeatherDataImp with the fragment's language, and renders it on the main
 * thread; if there is no cache, it fetches from the network instead. A network refresh also runs
 * whenever the page is both visible and has a view, and it cancels any cache read still pending.
 * The host activity learns of busy state, weather code, results, sharing and ad clicks through
 * WeatherCallback, and EventBus delivers settings and ad-text changes. Two Disposable fields track
 * the in-flight cache read and refresh, and both are disposed in onStop.
 */
package com.zenvivel.weather.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvivel.weather.App;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationStoreImp;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.event.AdDescEvent;
import com.zenvivel.weather.event.SettingsChangedEvent;
import com.zenvivel.weather.event.WeatherRefreshEvent;
import com.zenvivel.weather.orm.WeatherCache;
import com.zenvivel.weather.ui.other.SettingsStore;
import com.zenvivel.weather.util.DateUtil;
import com.zenvivel.weather.util.WeatherUtils;
import com.dtbus.ggs.KGSManager;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("WrongConstant")
public class WeatherFragment extends Fragment implements View.OnClickListener, ShareCallback {
    private static final String EXTRA_POSITION = "com.zenvivel.weather.key_position";
    private static final String EXTRA_LOCATION = "com.zenvivel.weather.key_location";
    private static final String EXTRA_CITY_ID = "com.zenvivel.weather.key_city_id";
    private static final String EXTRA_LANGUAGE = "com.zenvivel.weather.key_language";
    @BindView(R.id.weather_icon)
    ImageView mWeatherIcon;
    @BindView(R.id.weather_detail)
    TextView mWeatherDetail;
    @BindView(R.id.description)
    TextView mDescription;
    @BindView(R.id.last_update)
    TextView mLastUpdate;
    @BindView(R.id.weather_sub_detail_holder)
    RelativeLayout mWeatherSubDetailHolder;
    @BindView(R.id.temperature)
    TextView mTemperature;
    @BindView(R.id.temperature_token)
    ImageView mTemperatureToken;
    @BindView(R.id.humidity_detail)
    TextView mHumidityDetail;
    @BindView(R.id.comfortable_detail)
    TextView mComfortableDetail;
    @BindView(R.id.wind_detail)
    TextView mWindDetail;
    @BindView(R.id.uv_detail)
    TextView mUVDetail;
    @BindView(R.id.sunrise_detail)
    TextView mSunriseDetail;
    @BindView(R.id.sunset_detail)
    TextView mSunsetDetail;
    @BindView(R.id.pm25_detail)
    TextView mPm25Detail;
    @BindView(R.id.pm25img)
    ImageView mPm25Img;
    /**
     * The most recently rendered data, kept so a settings change can redraw it without a new
     * request.
     */
    IWeatherData weatherData;
    private WeatherCallback listener;
    private int weatherCode = 101;
    /**
     * Non-null while a network refresh is in flight; weatherRefresh ignores new calls until it is
     * cleared, and isRefreshing reports it.
     */
    private Disposable refreshDisposable;
    /**
     * Non-null while the initial cache read is pending; a refresh disposes it so stale cached data
     * cannot overwrite fresh network data.
     */
    private Disposable loadDisposable;
    private String cityId;
    private String language;
    private ILocation location;
    /**
     * Set in onViewCreated; together with visibleToUser it decides when an automatic refresh may
     * start, because setUserVisibleHint can arrive before the views are bound.
     */
    private boolean viewCreated;
    private boolean visibleToUser = false;
    private ILocationStore locationStore;
    private String mobileLink;

    public WeatherFragment() {
    }

    /**
     * Packs the page position, location, city key, language and SIM country into the argument
     * bundle, which survives fragment re-creation; onCreate reads the city key and language back,
     * and the lifecycle logs read the position.
     */
    public static WeatherFragment newInstance(int position, String mLocation, String cityId, String language, String simCountry) {
        App.log.d("mLocation " + mLocation);
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        args.putString(EXTRA_LOCATION, mLocation);
        args.putString(EXTRA_CITY_ID, cityId);
        args.putString(EXTRA_LANGUAGE, language);
        args.putString("com.zenvivel.weather.key_sim_country", simCountry);
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement WeatherCallback, or this cast throws ClassCastException; every
        // later callback goes through this reference.
        listener = (WeatherCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so callbacks that arrive afterwards can check listener for null, as
        // the last-update subscriber does.
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments
        // returns null and these reads fail.
        Bundle bundle = getArguments();
        cityId = bundle.getString(EXTRA_CITY_ID);
        language = bundle.getString(EXTRA_LANGUAGE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.log.d("onDestroy " + getArguments().getInt(EXTRA_POSITION));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weather, container, false);

        ButterKnife.bind(this, rootView);

        // Registered here and unregistered in onDestroyView, so the event handlers, which write to
        // bound views, only run while the view exists.
        EventBus.getDefault().register(this);
        locationStore = new LocationStoreImp();
        location = locationStore.getLocationFromKey(cityId);
        setHasOptionsMenu(true);

        mDescription.setOnClickListener(this);

        // Captured as final locals so the anonymous Rx callbacks below keep the values they
        // started with.
        final String cityKey = this.cityId;
        final String language = this.language;
        loadDisposable = App.getInstance()
                .getIWeather()
                .rxGetCachedWeather(ApiHelper.createWeatherRequest(cityKey))
                .map(new Function<WeatherCache, WeatherGson>() {
                    @Override
                    public WeatherGson apply(WeatherCache weatherCache) throws Exception {
                        // No cache entry yields no data object, and the subscriber then falls back
                        // to a network refresh.
                        if (weatherCache == null) {
                            return null;
                        }

                        return new Gson().fromJson(weatherCache.getJson(), WeatherGson.class);
                    }
                })
                .map(new Function<WeatherGson, IWeatherData>() {
                    @Override
                    public IWeatherData apply(WeatherGson weatherGson) throws Exception {
                        if (weatherGson == null) {
                            return null;
                        }

                        return new WeatherDataImp(weatherGson, language);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IWeatherData>() {
                    @Override
                    public void accept(IWeatherData iWeatherData) throws Exception {
                        // Cleared before weatherRefresh may be called below, so its disposeLoad
                        // does not dispose the very subscription that is delivering this value.
                        loadDisposable = null;

                        if (iWeatherData != null) {
                            weatherData = iWeatherData;
                            showWeather(weatherData);
                        } else {
                            weatherRefresh(cityKey, language, false);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only an error whose message is exactly NO DATA triggers a network fetch;
                        // any other error leaves the screen unchanged and the field still set, so
                        // disposeLoad later disposes it.
                        if ("NO DATA".equals(throwable.getMessage())) {
                            loadDisposable = null;

                            weatherRefresh(cityKey, language, false);
                        }
                    }
                });

        // The description view starts hidden in the layout as far as this code shows, and is made
        // visible only when the KGSManager status check for its WORD returns true.
        if (KGSManager.Companion.getKGStatus(KGSManager.Companion.getWORD(), getContext())) {
            mDescription.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;

        // Covers a page that was already marked visible before its view existed;
        // setUserVisibleHint handles the reverse order.
        if (visibleToUser) {
            weatherRefresh(cityId, language, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // Hides the last-update time and ad description so they are left out of the shared
            // image; onShareDone shows them again when the host reports it is finished.
            mLastUpdate.setVisibility(View.INVISIBLE);
            mDescription.setVisibility(View.INVISIBLE);
            listener.onShare(this);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == mDescription) {
            listener.onAdClicked();
        }
    }

    /**
     * Starts at most one network refresh at a time: while refreshDisposable is set, a call does
     * nothing. The location argument is a city key. isAuto is passed through to rxGetWeather, and
     * the automatic visibility paths pass true while the cache-miss fallback passes false. The
     * result is parsed and rendered like the cache path. Success is reported through showWeather,
     * and failure through onRefreshFinish(1, null). onBusy(true) is sent at the start and
     * onBusy(false) at the end either way.
     */
    public void weatherRefresh(final String location, final String language, final boolean isAuto) {
        if (refreshDisposable == null) {
            listener.onBusy(true);
            disposeLoad();
            refreshDisposable = new IWeather.Builder()
                    .build()
                    .rxGetWeather(ApiHelper.createWeatherRequest(location), isAuto)
                    .map(new Function<String, WeatherGson>() {
                        @Override
                        public WeatherGson apply(String s) throws Exception {
                            return new Gson().fromJson(s, WeatherGson.class);
                        }
                    })
                    .map(new Function<WeatherGson, IWeatherData>() {
                        @Override
                        public IWeatherData apply(WeatherGson weatherGson) throws Exception {
                            return new WeatherDataImp(weatherGson, language);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<IWeatherData>() {
                        @Override
                        public void accept(IWeatherData iWeatherData) throws Exception {
                            // showWeather runs while refreshDisposable is still non-null, which is
                            // how it knows this data came from the network and picks up the mobile
                            // link; clearing the field first would skip that step.
                            weatherData = iWeatherData;

                            showWeather(weatherData);

                            refreshDisposable = null;

                            listener.onBusy(false);

                            // Only a refresh of the first stored location posts
                            // WeatherRefreshEvent, so listeners react to that city and not to
                            // every page.
                            if (App.getInstance().getILocationStore().getLocations().get(0).getCityKey().equals(location)) {
                                EventBus.getDefault().post(new WeatherRefreshEvent());

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Cleared on error too; otherwise the guard in weatherRefresh would
                            // block every later refresh.
                            refreshDisposable = null;

                            listener.onRefreshFinish(1, null);
                            listener.onBusy(false);
                        }
                    });
        }
    }

    /**
     * Called by the pager as pages move; becoming visible with a view already created starts an
     * automatic refresh, and becoming hidden only records the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;

        if (viewCreated) {
            if (visibleToUser) {
                weatherRefresh(cityId, language, true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        App.log.d("onStop " + getArguments().getInt(EXTRA_POSITION));
        // Both pending requests are dropped and their fields cleared, so no callback writes to
        // views after stop, and isRefreshing then returns false.
        disposeRefresh();
        disposeLoad();
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    final void showWeather(@NonNull final IWeatherData weatherData) {
        int unitType;
        String actualTemperature, currentTemperature;

        if (visibleToUser) {
            if (refreshDisposable != null) {
                mobileLink = weatherData.getMobileLink(null);
            }

            // The raw code string, with a fallback of 99, is converted to an int and then mapped
            // before being sent to the host.
            weatherCode = WeatherUtils.getMapperCode(WeatherUtils.weatherCodeStr2Int(weatherData.getWeatherCode("99")));

            listener.onWeatherCodeChange(weatherCode);
            listener.onMobileLinkChange(mobileLink);
            listener.onFragmentChange(this);
            listener.onRefreshFinish(0, weatherData);
        }

        //Current temperature showing area
        final String unknownStr = getString(R.string.unknow);
        currentTemperature = weatherData.getTemperature(unknownStr);
        // Only a stored unit type of exactly 1 means Fahrenheit; any other value renders Celsius.
        unitType = ((SettingsStore.getInstance(getContext()).getTemperatureUnitType() == 1) ? 1 :
                (0));

        // For example, with unit type 1 the current temperature and the later high and low all go
        // through WeatherUtils.c2f and the F token image is set; otherwise the raw values and the
        // C token are used.
        if (unitType != 0) {//Fahrenheit
            currentTemperature = WeatherUtils.c2f(currentTemperature);
            mTemperatureToken.setBackgroundResource(R.drawable.ic_f_degree);
        } else {//Celsius
            currentTemperature = weatherData.getTemperature(unknownStr);
            mTemperatureToken.setBackgroundResource(R.drawable.ic_c_degree);
        }
        mTemperature.setText(currentTemperature);
        mTemperature.setVisibility(View.VISIBLE);

        mHumidityDetail.setText(getString(R.string.humidity, weatherData.getHumidity(unknownStr)));
        mComfortableDetail.setText(getString(R.string.comfortable) + weatherData.getComfort(unknownStr));
        // Shows wind direction and scale as "direction: scale" plus a fixed suffix character.
        mWindDetail.setText(weatherData.getWinddirection(unknownStr) + ": " + weatherData.getWindscale(unknownStr) + "级");
        mUVDetail.setText(getString(R.string.uv) + weatherData.getUltraviolet(unknownStr));
        mSunriseDetail.setText(getString(R.string.sunrise, weatherData.getSunrise(unknownStr)));
        mSunsetDetail.setText(getString(R.string.sunset, weatherData.getSunset(unknownStr)));


        // Reads the cache again only to compute the minutes since its last update; the AQI views
        // are also filled in this callback, so they update together with the last-update text.
        new IWeather.Builder()
                .build()

                .rxGetCachedWeather(ApiHelper.createWeatherRequest(cityId))
                .map(new Function<WeatherCache, Integer>() {
                    @Override
                    public Integer apply(WeatherCache cache) throws Exception {
                        return DateUtil.getMinutePassed(cache.getLastUpdateTime());
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer minutes) throws Exception {
                        // The last-update text is skipped once the fragment is detached, but the
                        // air-quality views below are still updated.
                        if (listener != null) {
                            mLastUpdate.setText(getString(R.string.last_update, minutes));
                            mLastUpdate.setVisibility(View.VISIBLE);
                        }

                        final String aqiStr = weatherData.getAqi(unknownStr);
                        // The AQI is shown only when it is all digits, so for example "75" is
                        // displayed while the unknown placeholder hides both AQI views.
                        if (aqiStr == null || !TextUtils.isDigitsOnly(aqiStr)) {
                            mPm25Detail.setVisibility(View.INVISIBLE);
                            mPm25Img.setVisibility(View.INVISIBLE);
                        } else {
                            mPm25Detail.setVisibility(View.VISIBLE);
                            mPm25Img.setVisibility(View.VISIBLE);

                            final String quality = weatherData.getQuality(null);

                            // A null quality is switched on as an empty string, because switching
                            // on a null String throws NullPointerException; it then falls to the
                            // default case.
                            switch (quality == null ? "" : quality) {
                                // Each known quality label selects its own drawable, and any other
                                // label hides the image while keeping the number.
                                case "优": {
                                    mPm25Img.setBackgroundResource(R.drawable.pm_healthy);
                                    break;
                                }
                                case "良": {
                                    mPm25Img.setBackgroundResource(R.drawable.pm_secondary);
                                    break;
                                }
                                case "轻度污染": {
                                    mPm25Img.setBackgroundResource(R.drawable.pm_unsuited);
                                    break;
                                }
                                case "中度污染": {
                                    mPm25Img.setBackgroundResource(R.drawable.pm_unhealthy);
                                    break;
                                }
                                case "重度污染": {
                                    mPm25Img.setBackgroundResource(R.drawable.pm_very_unhealthy);
                                    break;
                                }
                                case "严重污染": {
                                    mPm25Img.setBackgroundResource(R.drawable.pm_danger);
                                    break;
                                }
                                default: {
                                    mPm25Img.setVisibility(View.INVISIBLE);
                                }
                            }

                            // With a quality label the text is the number followed directly by the
                            // label, for example "75" plus the label; without one, only the number
                            // is shown.
                            if (quality == null) {
                                mPm25Detail.setText(aqiStr);
                            } else {
                                mPm25Detail.setText(aqiStr + quality);
                            }
                            mPm25Detail.invalidate();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        App.log.e("WeatherFragment", "rxGetCachedWeather error", throwable);
                    }
                });


        // High and low go through the same unitType conversion chosen above, so all temperatures
        // on the page use one unit.
        String low = weatherData.getLowTemperature(unknownStr);
        String high = weatherData.getHighTemperature(unknownStr);
        if (unitType != 0) {//Fahrenheit
            low = WeatherUtils.c2f(low);
            high = WeatherUtils.c2f(high);
        }
        mWeatherDetail.setText(getString(R.string.weather_detail, weatherData.getWeatherText(unknownStr),
                high, low));
        mWeatherDetail.setVisibility(View.VISIBLE);


        // The icon uses the same code string and fallback as the weatherCode sent to the host, but
        // it goes through getSmallWeatherIcon instead of the mapper.
        mWeatherIcon.setBackgroundResource(WeatherUtils.getSmallWeatherIcon(
                getContext(), WeatherUtils.weatherCodeStr2Int(weatherData.getWeatherCode("99"))));

        mWeatherIcon.setVisibility(View.VISIBLE);

        mWeatherSubDetailHolder.setVisibility(View.VISIBLE);

        mTemperatureToken.setVisibility(View.VISIBLE);
    }

    private void disposeLoad() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    private void disposeRefresh() {
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
    }

    /**
     * True from the start of a network refresh until it succeeds, fails or is cancelled.
     */
    public boolean isRefreshing() {
        return refreshDisposable != null;
    }

    /**
     * Drops the refresh without calling onRefreshFinish; the host only gets onBusy(false).
     */
    public void cancelRefreshing() {
        disposeRefresh();
        listener.onBusy(false);
    }

    @Subscribe
    public void onEventMainThread(SettingsChangedEvent event) {
        if (weatherData != null) {
            showWeather(weatherData);
        }
    }

    @Subscribe
    public void onEventMainThread(AdDescEvent event) {
        // Wraps the ad text in an underline tag and renders it as HTML, so the view looks like a
        // link that onClick sends to the host.
        mDescription.setText(Html.fromHtml("<u>" + event.description + "</u>"));
    }

    @Override
    public void onShareDone() {
        mLastUpdate.setVisibility(View.VISIBLE);
        mDescription.setVisibility(View.VISIBLE);
    }

    /**
     * The host activity implements this interface, and onAttach casts to it. onFragmentChange
     * tells it which page is current. onRefreshFinish receives 0 with data on success, or 1 with
     * null on failure. onShare passes this fragment back so the host can call onShareDone when
     * sharing is finished.
     */
    interface WeatherCallback {
        void onWeatherCodeChange(int weatherCode);

        void onMobileLinkChange(String weatherLink);

        void onFragmentChange(WeatherFragment weatherFragment);

        void onRefreshFinish(int result, IWeatherData weatherData);

        void onBusy(boolean isBusy);

        void onShare(ShareCallback shareCallback);

        void onAdClicked();
    }
}
