/*
 * Exercises the city management screen under Robolectric: each test resets shared state through
 * TestSupport, stores cities with the helpers here, then drives CityManageActivity. Where the main
 * screen matters, a MainActivity is built first so the effect of the list on its ViewPager2 can be
 * checked. Cities go in through CityCacheDao or CityCacheWriter and are read back through the
 * list's view holders. Changes that must reach the main screen are handed to TestSupport.waitFor
 * as conditions rather than asserted at once.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.zenvivel.weather.bean.CityData;
import com.zenvivel.weather.bean.CurrentWeatherData;
import com.zenvivel.weather.model.CityCacheDao;
import com.zenvivel.weather.model.CityCacheWriter;
import com.zenvivel.weather.ui.activity.CityManageActivity;
import com.zenvivel.weather.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** City management: the list, deleting a city, choosing a city. */
@RunWith(RobolectricTestRunner.class)
public class CityManageTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    /**
     * Builds the bean by parsing a two-field JSON object with Gson, so only Key and LocalizedName
     * are set and every other field keeps its Gson default.
     */
    static CityData.CityDataBean city(String key, String name) {
        return new Gson().fromJson("{\"Key\":\"" + key + "\",\"LocalizedName\":\"" + name + "\"}", CityData.CityDataBean.class);
    }

    /** Stores a searched city as SearchCityPresenter does, with its current weather if given. */
    static void addCity(String key, String name, String weatherJson) {
        // A fresh writer is opened on the application context for each call, and the weather
        // update uses the same key passed to insertCity, so it attaches to the row just written.
        CityCacheWriter writer = new CityCacheWriter();
        writer.open(TestSupport.app());
        writer.insertCity(city(key, name));
        // With null JSON the city is stored with no current weather, which the list later shows as
        // an empty weather cell.
        if (weatherJson != null) {
            writer.updateCurrentWeather(key, new Gson().fromJson(weatherJson, CurrentWeatherData.class));
        }
    }

    static TextView cell(RecyclerView list, int row, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so callers may
        // only ask for rows already laid out; the id then picks one TextView inside that row.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /** MainActivity with the located 北京 and the stored 上海 (no weather yet) as its two pages. */
    static MainActivity mainWithTwoCities() throws Exception {
        addCity("310002", "上海", null);
        TestSupport.locateAt(39.91, 116.40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = main.findViewById(com.dt.idobox.R.id.viewPager);
        // Two pages means both the located city and the stored 上海 are loaded; the count is left to
        // waitFor as a condition instead of being asserted right after setup.
        TestSupport.waitFor("two pages", () -> pager.getAdapter().getItemCount() == 2);
        return main;
    }

    @Test
    public void listsEveryCityWithItsOwnWeather() {
        CityCacheDao dao = new CityCacheDao();
        dao.open(TestSupport.app());
        // 北京 goes in as the current city with no weather while 上海 gets a reading, and row 0 is
        // expected to be the current city.
        dao.saveCurrentCity(city("310001", "北京"));
        addCity("310002", "上海", "{\"statusCode\":200,\"data\":[{\"WeatherText\":\"多云\",\"WeatherIcon\":7,"
                + "\"Temperature\":{\"Metric\":{\"Value\":21.4,\"Unit\":\"C\"}}}]}");

        CityManageActivity activity = Robolectric.buildActivity(CityManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_city_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("北京", cell(list, 0, R.id.city_manage_item_city).getText().toString());
        // The current city has no stored weather, so its weather cell is the empty string rather
        // than left unset.
        assertEquals("", cell(list, 0, R.id.city_manage_item_weather).getText().toString());
        assertEquals("上海", cell(list, 1, R.id.city_manage_item_city).getText().toString());
        assertEquals("多云", cell(list, 1, R.id.city_manage_item_weather).getText().toString());
        // The 21.4 metric value is shown with no decimals and with its unit, as 21°C.
        assertEquals("21°C", cell(list, 1, R.id.city_manage_item_now_degrees).getText().toString());
    }

    @Test
    public void deletedCityLeavesListCacheAndMainPages() throws Exception {
        MainActivity main = mainWithTwoCities();
        ActivityController<CityManageActivity> controller = Robolectric.buildActivity(CityManageActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_city_list);

        // Row 1 is 上海; clicking its delete view only opens a confirmation dialog, and nothing is
        // removed until that dialog's confirm button is clicked.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.city_manage_item_del).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除城市", ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
        confirm.findViewById(R.id.dialog_confirm_btn).performClick();

        // After confirming, both the adapter and the cache lose the city: queryCity for its key
        // gives null.
        assertEquals(1, list.getAdapter().getItemCount());
        CityCacheDao dao = new CityCacheDao();
        dao.open(TestSupport.app());
        assertNull(dao.queryCity("310002"));

        // Only after the manage screen is paused, stopped and destroyed is the main pager expected
        // to drop to one page.
        controller.pause().stop().destroy();
        ViewPager2 pager = main.findViewById(com.dt.idobox.R.id.viewPager);
        TestSupport.waitFor("the main screen reloaded", () -> pager.getAdapter().getItemCount() == 1);
    }

    @Test
    public void tappedCityIsShownOnMain() throws Exception {
        MainActivity main = mainWithTwoCities();
        CityManageActivity activity = Robolectric.buildActivity(CityManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_city_list);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a row closes the manage screen at once, and the main screen then moves to page 1
        // with 上海 as its title.
        assertTrue(activity.isFinishing());
        ViewPager2 pager = main.findViewById(com.dt.idobox.R.id.viewPager);
        TextView title = main.findViewById(com.dt.idobox.R.id.location_title);
        TestSupport.waitFor("the page of 上海", () -> pager.getCurrentItem() == 1 && "上海".contentEquals(title.getText()));
    }
}
