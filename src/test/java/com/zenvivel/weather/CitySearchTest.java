/*
 * Covers SearchCityActivity: typing a keyword and pressing the keyboard search key, how the
 * results list and the message swap visibility, how a chosen city is stored and reaches
 * MainActivity's pager, and how a result row is worded. Each test sets up shared state through
 * TestSupport first, then reaches the search screen either from CityManageActivity's search bar or
 * by building it directly. Results are awaited with TestSupport.waitFor, because the rows only
 * appear once the search has answered.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.zenvivel.weather.bean.CityData;
import com.zenvivel.weather.model.CityCacheDao;
import com.zenvivel.weather.model.WeatherCache;
import com.zenvivel.weather.ui.activity.CityManageActivity;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.activity.SearchCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** City search: AutoComplete results, adding the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    /** Types the keyword and presses the keyboard's search key. */
    static void search(SearchCityActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH goes through the EditText's editor-action path as
        // the keyboard's search key would, so the screen's own listener runs.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static SearchCityActivity searchFor(String keyword) throws Exception {
        SearchCityActivity activity = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        search(activity, keyword);
        RecyclerView list = activity.findViewById(R.id.search_recyclerView);
        // Waiting for both a set adapter and a visible list tells a finished search apart from the
        // list's initial state.
        TestSupport.waitFor("results for " + keyword, () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void searchListsMatchingCities() throws Exception {
        CityManageActivity manage = Robolectric.buildActivity(CityManageActivity.class).setup().get();
        View searchBar = manage.findViewById(R.id.search_layout);
        searchBar.performClick();
        // The search bar starts SearchCityActivity for a result; that captured intent is then used
        // to build the activity, so it receives the same extras.
        ShadowActivity.IntentForResult started = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(SearchCityActivity.class.getName(), started.intent.getComponent().getClassName());

        SearchCityActivity activity = Robolectric.buildActivity(SearchCityActivity.class, started.intent).setup().get();
        // Both views carry the same transition name, which is what a shared-element transition
        // between the two screens matches on.
        assertEquals(searchBar.getTransitionName(), activity.findViewById(R.id.search_city_layout).getTransitionName());
        RecyclerView list = activity.findViewById(R.id.search_recyclerView);
        TextView message = activity.findViewById(R.id.search_msg_text);

        // An empty keyword is handled without waiting: the message shows and the list is hidden
        // right away.
        search(activity, "");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        search(activity, "上海");
        TestSupport.waitFor("the results", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, message.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_city_item_text);
        // A row joins name, supplemental area, administrative area and country with commas, here
        // 上海,黄浦区,上海市,中国.
        assertEquals("上海,黄浦区,上海市,中国", row.getText().toString());

        // A keyword with no match swaps back: the message shows again and the list is hidden.
        search(activity, "nowhere");
        TestSupport.waitFor("no match", () -> message.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void chosenCityIsStoredOnceAndGetsAPage() throws Exception {
        TestSupport.locateAt(39.91, 116.40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = main.findViewById(com.dt.idobox.R.id.viewPager);
        // The single page before searching is the located 北京; the chosen city should make it two.
        TestSupport.waitFor("the located city", () -> pager.getAdapter().getItemCount() == 1);

        SearchCityActivity activity = searchFor("上海");
        RecyclerView list = activity.findViewById(R.id.search_recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestSupport.waitFor("the search screen closed", activity::isFinishing);
        // Choosing a new city finishes the search screen with result code 10 and leaves its
        // current weather in WeatherCache under the city's key.
        assertEquals(10, shadowOf(activity).getResultCode());
        WeatherCache cache = new WeatherCache();
        cache.open(TestSupport.app());
        assertNotNull(cache.getCurrentWeather("310002"));
        TestSupport.waitFor("a page for 上海", () -> pager.getAdapter().getItemCount() == 2);

        SearchCityActivity again = searchFor("上海");
        ((RecyclerView) again.findViewById(R.id.search_recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("城市已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        CityCacheDao dao = new CityCacheDao();
        dao.open(TestSupport.app());
        assertEquals(2, dao.queryCities().size());
    }

    @Test
    public void resultWithNoSupplementalAreaIsListed() throws Exception {
        SearchCityActivity activity = Robolectric.buildActivity(SearchCityActivity.class).setup().get();
        CityData.CityDataBean city = new Gson().fromJson("{\"Key\":\"320001\",\"LocalizedName\":\"东京\","
                + "\"AdministrativeArea\":{\"LocalizedName\":\"东京都\"},\"Country\":{\"LocalizedName\":\"日本\"},"
                + "\"SupplementalAdminAreas\":[]}", CityData.CityDataBean.class);
        // showSearchResults is called directly with one parsed city, so the row is built without
        // any search request.
        activity.showSearchResults(Collections.singletonList(city));
        RecyclerView list = activity.findViewById(R.id.search_recyclerView);
        TestSupport.waitFor("the row", () -> list.findViewHolderForAdapterPosition(0) != null);
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_city_item_text);
        // With an empty SupplementalAdminAreas list the row leaves that part out instead of
        // keeping an empty field, giving name, area and country only.
        assertEquals("东京,东京都,日本", row.getText().toString());
    }
}
