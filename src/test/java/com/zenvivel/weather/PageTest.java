/*
 * Launches the main screen at a located city and inspects that city's WeatherFragment, found by
 * the tag ViewPager2's FragmentStateAdapter gives the page for item 310001. A boolean "GDT" in the
 * "kgs_switch" preferences decides whether the two feed-ad views show. Each test that needs it
 * writes this value before launching, since the page reads it at launch. The news layer opens when
 * the page scrolls to its news container and closes on back, after which the app bar colour again
 * follows the scroll. setUp sets the location before initSdks, and both come before any launch.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.fragment.WeatherFragment;
import com.zenvivel.weather.util.ScreenUtils;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A weather page's feed-ad slots and its news layer. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
        TestSupport.locateAt(39.91, 116.40);
        ((App) TestSupport.app()).initSdks();
    }

    private static void adSwitch(boolean on) {
        // commit writes the value synchronously, so the next launch is certain to read it.
        TestSupport.app().getSharedPreferences("kgs_switch", Context.MODE_PRIVATE).edit().putBoolean("GDT", on).commit();
    }

    /** Starts the main screen and waits for the located city's page to show its weather. */
    private static WeatherFragment page(MainActivity activity) throws Exception {
        // The page exists before its weather arrives, so the wait also requires getCurrentWeather
        // to be non-null.
        TestSupport.waitFor("the weather page", () -> {
            WeatherFragment page = (WeatherFragment) activity.getSupportFragmentManager().findFragmentByTag("f310001");
            return page != null && page.getCurrentWeather() != null;
        });
        return (WeatherFragment) activity.getSupportFragmentManager().findFragmentByTag("f310001");
    }

    @Test
    public void feedAdSlotsFollowTheAdSwitch() throws Exception {
        WeatherFragment page = page(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Before the switch is turned on, both slots stay GONE.
        assertEquals(View.GONE, page.getExpressView1().getVisibility());
        assertEquals(View.GONE, page.getExpressView2().getVisibility());

        adSwitch(true);
        // A new activity is needed because the switch is read when the page is set up, not watched
        // afterwards.
        WeatherFragment shown = page(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestSupport.waitFor("both ad slots", () -> shown.getExpressView1().getVisibility() == View.VISIBLE
                && shown.getExpressView2().getVisibility() == View.VISIBLE);
        // Both slots must also record their show events, not merely become visible.
        TestSupport.waitFor("both ads shown", () -> MobclickAgent.getEvents().containsAll(Arrays.asList("listvideo1_show", "listvideo2_show")));
    }

    @Test
    public void newsLayerOpensFromThePageAndBackCloses() throws Exception {
        adSwitch(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's window has no status bar; on a device the content starts below it.
        activity.findViewById(android.R.id.content).setPadding(0, ScreenUtils.INSTANCE.getStatusBarHeight(activity), 0, 0);
        WeatherFragment page = page(activity);
        View news = activity.findViewById(R.id.top_news_layout);
        View appBar = activity.findViewById(R.id.appBarLayout);
        TestSupport.waitFor("the news feed", () -> page.getNewsContainer() != null && page.getNewsContainer().getTop() > 0);
        // Scrolling to the news container's top opens the news layer. Idling 300 ms of main looper
        // time lets the app bar settle on white before it is read.
        page.mScrollView.scrollTo(0, page.getNewsContainer().getTop());
        TestSupport.waitFor("the news layer", () -> news.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Color.WHITE, ((ColorDrawable) appBar.getBackground()).getColor());

        // Back must close the news layer at once and bring the weather layout back.
        activity.onBackPressed();
        assertEquals(View.GONE, news.getVisibility());
        assertEquals(View.VISIBLE, page.mWeatherLayout.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // The app bar colour is derived from the head view's height and the scroll offset. For
        // example, a 400 px head scrolled by 200 px must give getDimColor(400, 200).
        int half = page.mHeadView.getHeight() / 2;
        page.mScrollView.scrollTo(0, half);
        assertEquals(ScreenUtils.INSTANCE.getDimColor(page.mHeadView.getHeight(), half),
                ((ColorDrawable) appBar.getBackground()).getColor());
    }
}
