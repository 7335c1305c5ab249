/*
 * Drives the city search screen under Robolectric and checks that picking a city stores it, caches
 * its weather and finishes the screen. Each test starts with singletons reset, so cities stored in
 * one test do not carry into the next. Within one test, a second start sees what the first stored,
 * which is how the refusal of a repeated city is checked. Keyword search goes through the input's
 * IME search action and shows its results in a DialogFragment tagged "dialog", whose RecyclerView
 * the helper returns for clicking and measuring.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivel.weather.model.CityCacheDao;
import com.zenvivel.weather.model.WeatherCache;
import com.zenvivel.weather.ui.location_search.SettingLocationSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first so the server and launch helpers act on fresh singletons rather
        // than ones left by an earlier test.
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    private static SettingLocationSearchActivity start() {
        return Robolectric.buildActivity(SettingLocationSearchActivity.class).setup().get();
    }

    /**
     * Hot cities fill the grid asynchronously, so this waits until the adapter holds more than
     * position items. The label check before the click makes a reordered list fail here instead of
     * silently adding another city. performItemClick with a null view still reaches the grid's
     * item click listener.
     */
    private static void pickHotCity(SettingLocationSearchActivity activity, int position) throws Exception {
        GridView grid = activity.findViewById(R.id.city_grid);
        TestSupport.waitFor("the hot cities", () -> grid.getAdapter().getCount() > position);
        assertEquals("Shanghai", ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString());
        grid.performItemClick(null, position, 0);
    }

    @Test
    public void hotCityIsFetchedStoredAndARepeatIsRefused() throws Exception {
        SettingLocationSearchActivity activity = start();
        pickHotCity(activity, 1);
        // Finishing is the only visible sign that the add completed, so both caches are read only
        // after it.
        TestSupport.waitFor("the city to be added", activity::isFinishing);
        CityCacheDao cities = new CityCacheDao();
        cities.open(activity);
        assertEquals("Shanghai", cities.queryCity("310002").getLocalizedName());
        WeatherCache weather = new WeatherCache();
        weather.open(activity);
        assertNotNull(weather.getCurrentWeather("310002"));

        // A second screen in the same test: the city is already stored, so picking it again must
        // show the already-added toast and keep the screen open.
        SettingLocationSearchActivity again = start();
        pickHotCity(again, 1);
        assertEquals("该城市已添加", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    private static RecyclerView searchFor(SettingLocationSearchActivity activity, String keyword) throws Exception {
        EditText input = activity.findViewById(R.id.city_input);
        input.setText(keyword);
        // The search runs from the keyboard's search action, the same path a user's key press
        // takes.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor("the results of " + keyword,
                () -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // Idling the main looper lets the dialog create its view; without it,
        // getDialog().findViewById could find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog.getDialog().findViewById(R.id.location_result_list);
    }

    @Test
    public void keywordResultIsPickedFromTheDialog() throws Exception {
        SettingLocationSearchActivity activity = start();
        ((EditText) activity.findViewById(R.id.city_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入城市名称", ShadowToast.getTextOfLatestToast());

        RecyclerView results = searchFor(activity, "北京");
        assertTrue(((TextView) results.getChildAt(0)).getText().toString().startsWith("北京,"));
        results.getChildAt(0).performClick();
        TestSupport.waitFor("the city to be added", activity::isFinishing);
        CityCacheDao cities = new CityCacheDao();
        cities.open(activity);
        assertNotNull(cities.queryCity("310001"));
    }

    @Test
    public void resultDialogClosesWhenTheScreenIsRecreated() throws Exception {
        ActivityController<SettingLocationSearchActivity> screen =
                Robolectric.buildActivity(SettingLocationSearchActivity.class).setup();
        // Opens the result dialog first, so the null check after recreation shows that the dialog
        // was closed rather than never shown.
        searchFor(screen.get(), "北京");
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /** With no result left by the filter the dialog lists them all, at the height of them all. */
    @Test
    public void unfilteredResultsGetTheirHeight() throws Exception {
        RecyclerView results = searchFor(start(), "a");
        int rows = results.getAdapter().getItemCount();
        assertTrue(rows > 1);
        int itemHeight = results.getResources().getDimensionPixelSize(R.dimen.location_result_item_height);
        // The list is capped at 8 rows of fixed height: with an item height of 48 px, 12 rows give
        // 48 × 8 = 384 px, while 3 rows give 144 px.
        assertEquals(itemHeight * Math.min(rows, 8), results.getLayoutParams().height);
    }
}
