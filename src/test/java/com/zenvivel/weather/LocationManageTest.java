/*
 * Tests the location grid. Cities are stored through the app's weather service and location store,
 * then LocationManageActivity is built to show them. The tests delete one city, open the search
 * screen, or pick a city and watch MainActivity's title follow. Rows are made with the grid
 * adapter's getView, and results that appear later are awaited with TestSupport.waitFor.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.bean.CityData;
import com.zenvivel.weather.model.CityCacheDao;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.location_manage.LocationManageActivity;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationManageTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    /** Fetches the city's weather and stores the city, as the location search does. */
    static void storeCity(String key, String name) throws Exception {
        App app = (App) TestSupport.app();
        Location location = new Location();
        location.setCityKey(key);
        location.setLocalizedName(name);
        // A one-element array carries the flag out of the lambda, which can only capture
        // effectively final locals.
        boolean[] stored = {false};
        // The location is added only inside the subscriber, so a city is stored only after its
        // weather request has answered.
        app.getIWeather().rxGetWeather(ApiHelper.createWeatherRequest(key), false).subscribe(json -> {
            app.getILocationStore().addLocation(location);
            stored[0] = true;
        });
        TestSupport.waitFor("the weather of " + name, () -> stored[0]);
    }

    @Test
    public void storedCitiesAreShownAndOneIsDeletedFromTheMainScreensStore() throws Exception {
        storeCity("310001", "北京");
        storeCity("310002", "上海");
        LocationManageActivity activity = Robolectric.buildActivity(LocationManageActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        TestSupport.waitFor("the city grid", () -> grid.getAdapter() != null);
        // getView with a null convertView builds a fresh row for position 1, so the row reflects
        // the adapter's state at this moment rather than an already laid-out child.
        View shanghai = grid.getAdapter().getView(1, null, grid);
        assertEquals("上海", ((TextView) shanghai.findViewById(R.id.location_name)).getText().toString());
        String info = ((TextView) shanghai.findViewById(R.id.location_weather_info)).getText().toString();
        // The info text must be some words, a space and two signed whole temperatures, for example
        // text 25°/-3°.
        assertTrue(info, info.matches(".+ -?\\d+°/-?\\d+°"));

        // The delete menu item switches the grid into delete mode; a freshly built row then shows
        // its delete view.
        shadowOf(activity).clickMenuItem(R.id.delete);
        shanghai = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, shanghai.findViewById(R.id.delete_location).getVisibility());
        // Deleting from the grid also removes the city from CityCacheDao, leaving only 310001.
        shanghai.findViewById(R.id.delete_location).performClick();
        assertEquals(1, grid.getCount());
        CityCacheDao dao = new CityCacheDao();
        dao.open(activity);
        List<CityData.CityDataBean> cities = dao.queryCities();
        assertEquals(1, cities.size());
        assertEquals("310001", cities.get(0).getCityId());

        // Tapping the add holder starts SettingLocationSearchActivity.
        activity.findViewById(R.id.add_location_holder).performClick();
        assertEquals(SettingLocationSearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedCityIsShownOnTheMainScreen() throws Exception {
        storeCity("310002", "上海");
        TestSupport.locateAt(39.91, 116.40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(com.dt.idobox.R.id.location_title);
        TestSupport.waitFor("the located city", () -> "北京".contentEquals(title.getText()));
        LocationManageActivity activity = Robolectric.buildActivity(LocationManageActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        // The grid holds two cities, the located 北京 and the stored 上海, which puts 上海 at position
        // 1.
        TestSupport.waitFor("the city grid", () -> grid.getAdapter() != null && grid.getCount() == 2);
        View shanghai = grid.getAdapter().getView(1, null, grid);
        assertEquals("上海", ((TextView) shanghai.findViewById(R.id.location_name)).getText().toString());
        shanghai.performClick();
        // Clicking the row closes the grid screen, and the main title then changes from 北京 to 上海.
        assertTrue(activity.isFinishing());
        TestSupport.waitFor("the picked city's page", () -> "上海".contentEquals(title.getText()));
    }
}
