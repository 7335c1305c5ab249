/*
 * Lets the user add a location, either from a grid of popular locations loaded when the screen
 * opens or from a keyword search typed into the input field. A search parses the response twice,
 * into an unfiltered list and a filtered list, and shows both in LocationResultDialogFragment.
 * Both the grid and the dialog lead to onLocationSelected, which rejects duplicates, fetches
 * weather for the city key and only then stores the location, posts Event.AddLocation and closes.
 * The search and add flows share one ProgressDialog. Search results reach the UI through the two
 * list fields, which are written on a background thread. onCreate must assign the services before
 * loadHotLocations runs, and onDestroy releases all three pending requests.
 */
package com.zenvivel.weather.ui.location_search;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.Event;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.hotlocation.HotLocationApi;
import com.zenvivel.weather.api.hotlocation.gson.HotLocationResultGson;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.location.LocationApi;
import com.zenvivel.weather.api.location.gson.CitySearchResultGson;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.ui.BaseActivity;
import com.zenvivel.weather.util.AppUtils;
import com.zenvivel.weather.util.LocaleUtils;
import com.zenvivel.weather.util.LocationBeanHelper;
import com.zenvivel.weather.util.ToastUtils;
import com.google.gson.Gson;
import com.ido.geshulibrary.GeshuManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * A screen for searching and adding locations.
 */

public class SettingLocationSearchActivity extends BaseActivity implements
        View.OnClickListener,
        LocationResultDialogFragment.OnLocationSelectListener {

    /**
     * These views are filled by ButterKnife.bind in onCreate and cleared again by the binding's
     * unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.city_input)
    EditText mCityInput;
    @BindView(R.id.city_grid)
    GridView mGridView;

    @BindView(R.id.title)
    TextView mTitle;
        @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    //加载热门城市出错的提示
    @BindView(R.id.fetch_error)
    TextView mFetchLocationError;

    /**
     * Holds the popular locations; the grid click handler reads its items back with getItem and
     * casts them to ILocation.
     */
    HotLocationAdapter locationAdapter;

    Gson gson;

    LocationApi locationApi;

    /**
     * Results of the latest keyword search: allLocations is every parsed city and
     * filteredLocations is the subset kept by filterResult. Both are nulled before each search,
     * set inside map on the search thread, and read by the success consumer on the main thread.
     */
    List<ILocation> allLocations;
    List<ILocation> filteredLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        // Binding must follow setContentView, because the views are looked up in the content that
        // call installs.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The bar's own title is cleared so that only the custom mTitle view shows the screen
        // name.
        getSupportActionBar().setTitle(null);
        mTitle.setText(R.string.add_location);
        mCityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; any other action returns
                // false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showProgress(getString(R.string.searching));
                    final String keyword = mCityInput.getText().toString();
                    // The language code is derived from the keyword's text and passed with it to
                    // searchByKeyword.
                    final String languageCode = AppUtils.judgeLanguageCode(keyword);
                    // An empty keyword dismisses the dialog that was just shown, shows a hint
                    // toast, and returns false without making a request.
                    if (TextUtils.isEmpty(keyword)) {
                        hideProgress();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.enter_keyword),
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    showProgress(getString(R.string.searching));
                    // Clearing the lists first means an earlier search's results cannot be
                    // mistaken for this one's.
                    allLocations = null;
                    filteredLocations = null;
                    //调用接口搜索用户输入的关键字
                    searchSubscription = locationApi.searchByKeyword(keyword, languageCode)
                            .map(new Function<String, Integer>() {
                                @Override
                                public Integer apply(String json) throws Exception {
                                    App.logger.d("mLocation", json);
                                    // The JSON is parsed a second time so that filterResult works
                                    // on its own copy, and allLocations, built from the first
                                    // parse, is not affected by anything filterResult does to its
                                    // argument.
                                    CitySearchResultGson result = gson.fromJson(
                                            json, CitySearchResultGson.class);
                                    allLocations = LocationBeanHelper.transformToList(result);
                                    result = gson.fromJson(json, CitySearchResultGson.class);
                                    LocationBeanHelper.filterResult(keyword, result);
                                    filteredLocations = LocationBeanHelper.transformToList(result);
                                    // The mapped value is only a completion signal; the lists
                                    // travel through the fields instead.
                                    return 0;
                                }
                            })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer result) throws Exception {
                                    List<ILocation> filterList = filteredLocations;
                                    List<ILocation> allList = allLocations;

                                    // Emptiness is judged on the unfiltered list, so the dialog
                                    // opens whenever any city matched, even if the filter kept
                                    // none.
                                    if (allList.size() == 0) {
                                        Toast.makeText(getApplicationContext(),
                                                R.string.no_result, Toast.LENGTH_SHORT).show();
                                    } else {
                                        LocationResultDialogFragment
                                                .newInstance(filterList, allList)
                                                .show(getSupportFragmentManager(), "dialog");
                                    }
                                    hideProgress();
                                    App.logger.d("mLocation", "keyword搜索完成");
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                    App.logger.d("mLocation", "keyword搜索错误");
                                    // Disposes the search and dismisses the progress dialog before
                                    // the error toast appears.
                                    cancelSearch();
                                    ToastUtils.toast(getApplicationContext(),
                                            getString(R.string.search_error), Toast.LENGTH_SHORT);
                                    App.logger.e(
                                            "mLocation",
                                            "search error",
                                            throwable
                                    );
                                }
                            });

                    // Returning true marks the search action as handled.
                    return true;
                }

                return false;
            }
        });
        locationAdapter = new HotLocationAdapter(this);
        mGridView.setAdapter(locationAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ILocation location = (ILocation) locationAdapter.getItem(position);
                onLocationSelected(location);
            }
        });
        // The services must be assigned before loadHotLocations below, which uses hotLocationApi
        // and gson straight away.
        App app = (App) getApplication();
        locationApi = app.getLocationApi();
        gson = new Gson();
        hotLocationApi = new HotLocationApi();
        locationStore = app.getILocationStore();
        weather = app.getIWeather();

        loadHotLocations();

        // A fully transparent selector, so grid cells show no highlight when pressed.
        mGridView.setSelector(new ColorDrawable(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These calls report the page to the two tracking libraries and are paired with the calls
        // in onPause.
        UMPostUtils.INSTANCE.onActivityResume(this);
        GeshuManager.getInstance().onPageResume("SettingLocationSearchActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        GeshuManager.getInstance().onPagePause("SettingLocationSearchActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The search and popular-location requests are RxJava 2 Disposables, while the weather
        // request is an RxJava 1 Subscription and so is unsubscribed rather than disposed.
        cancelSearch();
        if (hotLocationSubscription != null) {
            hotLocationSubscription.dispose();
            hotLocationSubscription = null;
        }
        if (weatherSubscription != null) {
            weatherSubscription.unsubscribe();
            weatherSubscription = null;
        }
    }

    /**
     * 加载热门城市
     */
    private void loadHotLocations() {
        // Shows the loading state: progress bar visible, error text and grid hidden. This also
        // runs when the error text is clicked to retry.
        mFetchLocationError.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        App.logger.d("hotlocation", "country_code " + getResources().getConfiguration().locale.getCountry());
        // The request passes the fixed argument 50 and the country code of the current locale. It
        // runs on the io scheduler and its result is delivered on the main thread.
        hotLocationSubscription = hotLocationApi.getHotLocation(50,
                getResources().getConfiguration().locale.getCountry())
                .map(new Function<String, HotLocationResultGson>() {
                    @Override
                    public HotLocationResultGson apply(String s) throws Exception {
                        return gson.fromJson(s,
                                HotLocationResultGson.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HotLocationResultGson>() {
                    @Override
                    public void accept(HotLocationResultGson hotLocationResultGson) throws Exception {
                        // An empty list goes to the error path with noDataCode, so the user sees a
                        // no-data message rather than a fetch error.
                        if (hotLocationResultGson.getHots_list().size() == 0) {
                            showFetchError(new RuntimeException("no data"), noDataCode);
                        } else {
                            final String languageCountry = LocaleUtils.getLanguageCountry(SettingLocationSearchActivity.this);
                            mFetchLocationError.setVisibility(View.INVISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                            mGridView.setVisibility(View.VISIBLE);
                            // The flag is true for every language-country except zh_cn, compared
                            // case-insensitively: "en_US" gives true and "zh_CN" gives false.
                            locationAdapter.setLocations(hotLocationResultGson, !languageCountry.equalsIgnoreCase("zh_cn"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showFetchError(throwable, errorCode);
                    }
                });
    }

    /**
     * The code picks the message: errorCode shows the fetch error, noDataCode shows no data, and
     * any other value keeps the previous text. The visible error text also acts as the retry
     * button.
     */
    private void showFetchError(Throwable e, int code) {
        mFetchLocationError.setVisibility(View.VISIBLE);
        if (code == errorCode) {
            mFetchLocationError.setText(getString(R.string.fetch_hot_location_error));
        } else if (code == noDataCode) {
            mFetchLocationError.setText(getString(R.string.no_data));
        }
        mProgressBar.setVisibility(View.INVISIBLE);
        mGridView.setVisibility(View.INVISIBLE);
        App.logger.d("hotlocation", e.toString());
    }


    /**
     * Created on first use and then reused by the search flow and the add flow, so a single dialog
     * is on screen at a time.
     */
    private ProgressDialog progressDialog;

    final void showProgress(String label) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so only hideProgress or cancelSearch can close it while a request
            // runs.
            progressDialog.setCancelable(false);
        }
		// A null label sets a null message, so text from an earlier use is not carried over.
		if (label != null) {
			progressDialog.setMessage(label);
		} else {
			progressDialog.setMessage(null);
		}
		progressDialog.show();
    }

    final void hideProgress() {
        // Does nothing if the dialog was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow enabled in onCreate closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles of the pending requests, released in onDestroy.
     */
    Disposable searchSubscription;
    private Disposable hotLocationSubscription;
    /**
     * Codes passed to showFetchError to choose its message.
     */
    private final int noDataCode = 0;
    private final int errorCode = 1;
    private HotLocationApi hotLocationApi;
    private ILocationStore locationStore;
    private IWeather weather;
    private rx.Subscription weatherSubscription;

    /**
     * Used on search failure and in onDestroy. It also dismisses the shared progress dialog,
     * whichever flow showed it.
     */
    final void cancelSearch() {
        if (searchSubscription != null) {
            searchSubscription.dispose();
            searchSubscription = null;
        }
        hideProgress();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onLocationSelected(final ILocation location) {
        App.logger.d("location_select", "mLocation selected " + location + " key: " + location.getCityKey());
        // A duplicate is rejected before any network call, and the screen stays open.
        if (locationStore.isLocationExists(location)) {
            ToastUtils.toast(this, getString(R.string.location_already_added), Toast.LENGTH_SHORT);
            return;
        }

        showProgress(getString(R.string.adding_location));
        // The location is stored only after its weather loads. On failure the store is unchanged
        // and the screen stays open, so the user can pick again. The returned Subscription is
        // kept so that onDestroy can unsubscribe it.
        weatherSubscription = weather.rxGetWeather(ApiHelper.createWeatherRequest(location.getCityKey()), false).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String s) {
                        // The location is stored and announced before the screen finishes, so
                        // listeners receive the event while this activity is still closing.
                        locationStore.addLocation(location);
                        EventBus.getDefault().post(new Event.AddLocation(location));
                        hideProgress();
                        finish();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.toast(SettingLocationSearchActivity.this.getApplicationContext(),
                                SettingLocationSearchActivity.this.getString(R.string.add_location_error),
                                Toast.LENGTH_SHORT);
                        hideProgress();
                    }
                });
    }

    /**
     * Retries loading popular locations when the user taps the error text.
     */
    @OnClick(R.id.fetch_error)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fetch_error:
                loadHotLocations();
                break;
        }
    }
}
