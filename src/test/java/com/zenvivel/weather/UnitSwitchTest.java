/*
 * Checks that both ways of switching to Fahrenheit reach an open main screen: the drawer's degree
 * switch and the settings screen's temperature unit. Each test first sets a GPS fix, opens
 * MainActivity and waits for the day's range in °C. It then switches the unit and waits until the
 * day's range and the current-degrees label both show °F.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertFalse;

import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.other.SettingActivity;
import com.zenvivel.weather.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's degree switch and the settings screen's unit: the pages fetch and show the other unit. */
@RunWith(RobolectricTestRunner.class)
public class UnitSwitchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    /** The main screen with the located city's page in °C. */
    private static MainActivity mainScreenInCelsius() throws Exception {
        // The fix is set before the activity is built, so the main screen has a located city to
        // fetch.
        TestSupport.locateAt(39.91, 116.40);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("the day's range in C", () -> {
            TextView day = main.findViewById(R.id.day_degrees);
            // The view can be missing before the page is inflated, hence the null check.
            return day != null && day.getText().toString().contains("°C");
        });
        return main;
    }

    private static void waitForFahrenheit(MainActivity main) throws Exception {
        TextView day = main.findViewById(R.id.day_degrees);
        TextView unit = main.findViewById(R.id.degrees_unit);
        // The day's range only has to contain °F, while the unit label must equal it exactly.
        TestSupport.waitFor("the day's range fetched in F", () -> day.getText().toString().contains("°F"));
        TestSupport.waitFor("the current degrees in F", () -> "°F".contentEquals(unit.getText()));
    }

    @Test
    public void degreeSwitchShowsFahrenheit() throws Exception {
        MainActivity main = mainScreenInCelsius();

        DrawerLayout drawer = main.findViewById(com.dt.idobox.R.id.drawer_layout);
        // Opening and closing the drawer without animation lets the switch be clicked at once.
        drawer.openDrawer(Gravity.START, false);
        SwitchCompat degreeSwitch = main.findViewById(com.dt.idobox.R.id.degree_switch);
        degreeSwitch.performClick();
        drawer.closeDrawer(Gravity.START, false);

        // The click flips the stored metric flag at once, while the fetch in the new unit follows
        // later.
        assertFalse(AppSettings.Companion.getInstance(main).isMetricUnit());
        waitForFahrenheit(main);
    }

    @Test
    public void settingsScreenUnitReloadsTheOpenMainScreen() throws Exception {
        MainActivity main = mainScreenInCelsius();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.temperature_unit).performClick();
        // The click opens the unit chooser, and option 1 of the settings field mTemperatureUnit is
        // picked from it. The main screen, still open, must then reload.
        SettingScreenTest.pickOption(settings, "mTemperatureUnit", 1);
        waitForFahrenheit(main);
    }
}
