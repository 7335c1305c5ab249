/*
 * Shows the saved locations as a grid and lets the user open one, delete some, or go add another.
 * onCreate builds the display models on an io thread and fills the grid on the main thread. The
 * adapter's callbacks then post bus events for a selection or a deletion. An Event.AddLocation
 * from the bus appends one more model. The delete menu, the adapter's delete mode and the
 * add-location holder's visibility are switched together. showMenu plus invalidateOptionsMenu
 * decide whether the menu is inflated at all.
 */
package com.zenvivel.weather.ui.location_manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.weather.App;
import com.zenvivel.weather.Event;
import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;
import com.zenvivel.weather.api.location.ILocationStore;
import com.zenvivel.weather.api.weather.interfaces.IWeather;
import com.zenvivel.weather.event.LocationSelectedEvent;
import com.zenvivel.weather.ui.BaseActivity;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;
import com.zenvivel.weather.ui.other.SettingConfig;
import com.google.gson.Gson;
import com.ido.geshulibrary.GeshuManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationManageActivity extends BaseActivity implements View.OnClickListener {

    private App app;
    private IWeather weather;
    private ILocationStore locationStore;
    private LocationUiModelGetter presenter;
    private List<LocationUIModel> locations;
    private LocationManageItemAdapter adapter;
    private Gson gson;
    /**
     * Read only by onCreateOptionsMenu; after each change, invalidateOptionsMenu rebuilds the menu
     * so the new value takes effect.
     */
    private boolean showMenu = false;
    @BindView(R.id.grid_view)
    GridView mGridView;
    @BindView(R.id.add_location_holder)
    FrameLayout mAddLocationHolder;
    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_manage);
        ButterKnife.bind(this);

        gson = new Gson();
        app = (App) getApplication();
        weather = app.getIWeather();
        locationStore = app.getILocationStore();

        presenter = new LocationUiModelGetter(this, weather);
        // isF is true only when the temperature unit is Fahrenheit, and is passed on unchanged.
        boolean isF = SettingConfig.getInstance(this).getTemperatureUnitType() == SettingConfig.TEMPERATURE_UNIT_F;
        // Building the models runs off the main thread, and the callback comes back on the main
        // thread because it touches views. Until it runs, locations and adapter are null, which is
        // why onKeyDown and onOptionsItemSelected check adapter for null.
        presenter.rxGetLocationUIModels(isF, locationStore.getLocations())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<LocationUIModel>>() {
                    @Override
                    @SuppressLint("RestrictedApi")
                    public void call(List<LocationUIModel> locationItems) {
                        locations = locationItems;
                        adapter = new LocationManageItemAdapter(LocationManageActivity.this, locations);
                        mGridView.setAdapter(adapter);

                        adapter.setOnItemDeleteListener(new LocationManageItemAdapter.OnItemDeleteListener() {
                            @Override
                            public void onItemClick(int position) {
                                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "city_manage_city_click");
                                // Posts the tapped grid position and closes this screen.
                                EventBus.getDefault().post(new LocationSelectedEvent(position));
                                finish();
                            }

                            @Override
                            public void onItemDelete(int position) {
                                // The key must be read from the list before the entry is removed,
                                // and the store is updated first, so the store and the grid stay
                                // the same length.
                                locationStore.deleteLocation(locationStore.getLocationFromKey(locations.get(position).key));
                                locations.remove(position);
                                adapter.notifyDataSetChanged();
                                // Once one or no location is left, delete mode ends and the menu
                                // is hidden. Example: with 2 locations, deleting one leaves 1, so
                                // the add holder comes back and the delete menu goes away. This
                                // means the last location can't be removed.
                                if (locations.size() <= 1) {
                                    adapter.setDeleteMode(false);
                                    mAddLocationHolder.setVisibility(View.VISIBLE);
                                    showMenu = false;
                                    invalidateOptionsMenu();
                                }
                                // Posted after the local list and store are already updated.
                                EventBus.getDefault().post(new Event.DeleteLocation());
                            }
                        });
                        // The delete menu is only offered when there is more than one location to
                        // choose from; with a single location, showMenu stays false.
                        if (adapter.getCount() > 1) {
                            showMenu = true;
                            invalidateOptionsMenu();
                        }
                    }
                });

        // Registered after the async load is started; the matching unregister is in onDestroy, so
        // bus events stop reaching this activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
        GeshuManager.getInstance().onPageResume("LocationManageActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
        GeshuManager.getInstance().onPagePause("LocationManageActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In delete mode, Back leaves delete mode and shows the add holder again instead of
        // closing the screen; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && adapter != null && adapter.isDeleteMode()) {
            adapter.setDeleteMode(false);
            invalidateOptionsMenu();
            mAddLocationHolder.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showMenu) {
            getMenuInflater().inflate(R.menu.menu_location_manage, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Adds the newly chosen location to the grid.
     */
    @Subscribe
    @SuppressLint("CheckResult")
    public void onEventMainThread(Event.AddLocation event) {
        App.logger.d("EventBus", "LocationManageActivity add location");
        // Reads the unit again on each event, so a location added later uses the current setting.
        boolean isF = SettingConfig.getInstance(this).getTemperatureUnitType() == SettingConfig.TEMPERATURE_UNIT_F;
        ILocation location = event.getLocation();
        presenter.rxGetLocationUIModel(isF, location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocationUIModel>() {
                    @Override
                    @SuppressLint("RestrictedApi")
                    public void call(LocationUIModel location) {
                        locations.add(location);
                        adapter.notifyDataSetChanged();
                        // The menu decision counts the store rather than the local locations list;
                        // two or more stored entries show the delete menu, and fewer hide it.
                        if (locationStore.getLocations().size() > 1) {
                            showMenu = true;
                        } else {
                            showMenu = false;
                        }
                        invalidateOptionsMenu();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                if (adapter != null) {
                    // Toggles delete mode, then sets the icon and the holder from the new state:
                    // the done icon and a hidden add holder while deleting, and the delete icon
                    // and a visible holder otherwise.
                    adapter.setDeleteMode(!adapter.isDeleteMode());
                    item.setIcon(adapter.isDeleteMode() ? R.drawable.bg_done : R.drawable.ic_delete);
                    mAddLocationHolder.setVisibility(adapter.isDeleteMode() ? View.GONE : View.VISIBLE);
                }
                return true;
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.add_location_holder)
    @Override
    public void onClick(View v) {
        // Logs the tap for analytics, then opens the location search screen.
        UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "add_city_click");
        startActivity(new Intent(this, SettingLocationSearchActivity.class));
    }
}
