/*
 * Checks MainActivity's navigation drawer and its app-wall icon. Each test builds MainActivity
 * with a located city, triggers a drawer item or the icon, and reads back the intent it started
 * through Robolectric's shadow activity. getNextStartedActivity takes the started intents in turn,
 * so each action is checked before the next one is triggered.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.idoabout.body.AboutActivity;
import com.sydo.appwall.AppWallActivity;
import com.zenvivel.privacy.WebFeedBackActivity;
import com.zenvivel.weather.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer of the main screen: version, about, feedback, rate and the app-wall box. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
        TestSupport.locateAt(39.91, 116.40);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer header shows the app version, expected here as 1.0.
        assertEquals("1.0", ((TextView) nav.getHeaderView(0).findViewById(R.id.app_version)).getText().toString());

        // performIdentifierAction runs the menu item's action as a tap on it would.
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(AboutActivity.class, about).setup().get()
                .findViewById(android.R.id.content);
        // The about screen's first content child holds the app name and the version on two lines.
        assertEquals("Weather\n1.0", ((TextView) content.getChildAt(0)).getText().toString());

        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        assertEquals(WebFeedBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_good, 0);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rating opens a view intent on the store's details page for this package id.
        assertEquals("market://details?id=com.zenvivel.weather", market.getDataString());
    }

    @Test
    public void boxIconFollowsTheSwitchAndOpensTheAppWall() throws Exception {
        // commit writes the switch synchronously, so GJX is already true when MainActivity reads
        // it; with it set, the box icon becomes visible.
        TestSupport.app().getSharedPreferences("kgs_switch", Context.MODE_PRIVATE).edit().putBoolean("GJX", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View box = activity.findViewById(R.id.banner_box);
        TestSupport.waitFor("the box icon", () -> box.getVisibility() == View.VISIBLE);

        box.performClick();
        // The app wall is started after the click, but only as a condition the test waits for, not
        // as something asserted at once.
        TestSupport.waitFor("the app wall", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AppWallActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
