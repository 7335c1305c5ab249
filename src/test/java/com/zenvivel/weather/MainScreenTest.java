/*
 * Checks the main screen end to end. The located city's weather is shown and the city is stored
 * first in the cache. A page already fetched is served from the cache when the server gives no
 * answer, and a pull-to-refresh then ends. Each stored city gets its own pager page, and the title
 * follows the current page. With location off, stored cities still show and a dialog tells the
 * user. The location is set through TestSupport before each launch, and singletons are reset both
 * before and after every test.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.zenvivel.weather.bean.CityData;
import com.zenvivel.weather.model.CityCacheWriter;

import com.zenvivel.weather.model.CityCacheDao;
import com.zenvivel.weather.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void tearDown() throws Exception {
        // Also resetting after each test means none of this class's singleton state is left for
        // whatever runs next.
        TestSupport.resetSingletons();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    @Test
    public void locatedCityWeatherIsShown() throws Exception {
        // The coordinates are set before launch so the activity's first location request gets
        // them.
        TestSupport.locateAt(39.91, 116.40);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TextView title = activity.findViewById(com.dt.idobox.R.id.location_title);
        TestSupport.waitFor("the located city", () -> "北京".contentEquals(title.getText()));
        // Once the city title has appeared, the loading dialog must already be dismissed.
        assertFalse("the loading prompt ends", ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor("current weather", () -> {
            TextView degrees = activity.findViewById(R.id.degrees);
            return degrees != null && degrees.getText().length() > 0;
        });
        CityCacheDao dao = new CityCacheDao();
        dao.open(activity);
        // The located city is stored at index 0 of queryCities; 310001 is the id these coordinates
        // resolve to in this setup.
        assertEquals("310001", dao.queryCities().get(0).getCityId());
        ViewGroup details = activity.findViewById(R.id.weather_details_view);
        List<String> texts = new ArrayList<>();
        // Every child of the details view is cast to TextView, so adding a child of another type
        // would make this loop throw.
        for (int i = 0; i < details.getChildCount(); i++) {
            texts.add(((TextView) details.getChildAt(i)).getText().toString());
        }
        assertTrue("the details are labelled: " + texts, texts.containsAll(Arrays.asList("体感温度", "湿度", "日出", "日落", "降水概率")));
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TextView title(MainActivity activity) {
        return activity.findViewById(com.dt.idobox.R.id.location_title);
    }

    /**
     * Weather counts as shown once the degrees view exists and has any text; the view can be
     * absent until the page is inflated.
     */
    private static void waitForWeather(MainActivity activity) throws InterruptedException {
        TestSupport.waitFor("current weather", () -> {
            TextView degrees = activity.findViewById(R.id.degrees);
            return degrees != null && degrees.getText().length() > 0;
        });
    }

    /**
     * Writes a city straight into the cache before launch, so the main screen treats it as already
     * saved.
     */
    private static void store(String key, String name) {
        CityData.CityDataBean city = new CityData.CityDataBean();
        city.setKey(key);
        city.setLocalizedName(name);
        CityCacheWriter writer = new CityCacheWriter();
        writer.open(TestSupport.app());
        writer.insertCity(city);
    }

    @Test
    public void cachedPageIsServedWithoutServerAndPullFetchesAgain() throws Exception {
        TestSupport.locateAt(31.23, 121.47);
        MainActivity first = launch();
        TestSupport.waitFor("the located city", () -> "上海".contentEquals(title(first).getText()));
        waitForWeather(first);
        String shown = ((TextView) first.findViewById(R.id.degrees)).getText().toString();

        // Redirects the weather API to an address that gives no answer here. The second launch's
        // degrees must therefore come from the cache and match the first launch exactly.
        System.setProperty("weather.api.url", "http://127.0.0.1:9/WeatherService/");
        MainActivity again = launch();
        waitForWeather(again);
        assertEquals(shown, ((TextView) again.findViewById(R.id.degrees)).getText().toString());

        SwipeRefreshLayout refresh = again.findViewById(R.id.weather_refresh);
        // SwipeRefreshLayout keeps its listener in a private field, so reflection is used to call
        // onRefresh the way a pull gesture would. setRefreshing(true) comes first so the wait can
        // see the flag cleared when the fetch fails.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestSupport.waitFor("the refresh to fail", () -> !refresh.isRefreshing());
    }

    @Test
    public void storedCitiesGetOnePageEachAndTitleFollowsThePage() throws Exception {
        // Two stored cities plus the located one make three pages, with the located city's page
        // first, as the title check shows.
        store("320001", "东京");
        store("330001", "新加坡");
        TestSupport.locateAt(39.91, 116.40);
        MainActivity activity = launch();
        ViewPager2 pager = activity.findViewById(com.dt.idobox.R.id.viewPager);
        TestSupport.waitFor("three pages", () -> pager.getAdapter().getItemCount() == 3);
        assertEquals("北京", title(activity).getText().toString());
        // Index 2 is the last page, the second stored city. Passing false switches pages without a
        // smooth scroll.
        pager.setCurrentItem(2, false);
        TestSupport.waitFor("the page's title", () -> "新加坡".contentEquals(title(activity).getText()));
    }

    @Test
    public void locationOffStillShowsStoredCitiesAndTellsTheUser() throws Exception {
        store("320001", "东京");
        LocationManager manager = (LocationManager) TestSupport.app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, no location can be got: the stored city is the only page, and
        // the dialog left showing is the one telling the user.
        org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = launch();
        ViewPager2 pager = activity.findViewById(com.dt.idobox.R.id.viewPager);
        TestSupport.waitFor("the stored city", () -> pager.getAdapter().getItemCount() == 1);
        assertEquals("东京", title(activity).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForWeather(activity);
    }
}
