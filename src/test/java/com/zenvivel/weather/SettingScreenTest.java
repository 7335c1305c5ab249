/*
 * Exercises SettingActivity. Choices made through its option dialogs and toggles must persist and
 * show again on a second launch. A temperature unit change must post exactly one event on the
 * EventBus. The calendar target is chosen through PickApplicationActivity, and that choice is
 * logged to analytics. Option dialogs are DialogFragments found by tag, with their ListView as the
 * first child of the content view. Each settings row holds its subtitle text or switch as its
 * second child.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenvivel.weather.ui.other.PickApplicationActivity;
import com.zenvivel.weather.ui.other.SettingActivity;
import com.zenvivel.weather.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
    /**
     * Filled by onEvent only while this test object is registered; the first test expects exactly
     * one entry.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.laterLaunch();
    }

    /** The widget and notification code listens on EventBus 2 (onEventBackgroundThread). */
    public void onEvent(Event.TemperatureUnitChange event) {
        heard.add(event);
    }

    private static String subtitle(SettingActivity activity, int id) {
        // Assumes the row's second child is its subtitle TextView; toggle reads the same position
        // as a switch.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    /** The events StatisticsHelper recorded through App.analyticsOne. */
    private static String analytics() throws Exception {
        // The events log written under the app's files directory; an absent file gives an empty
        // string, so contains() simply fails.
        File log = new File(TestSupport.app().getFilesDir(), "analytics-logs/events.log");
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    private static CompoundButton toggle(SettingActivity activity, int id) {
        return (CompoundButton) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
    }

    /**
     * Idles so the tagged dialog has shown, then clicks the option at position in its list,
     * passing the row view as a real tap would.
     */
    static void pickOption(SettingActivity activity, String tag, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getDialog().findViewById(android.R.id.content);
        ListView list = (ListView) content.getChildAt(0);
        list.performItemClick(list.getChildAt(position), position, 0);
    }

    @Test
    public void choicesAreSavedAndShownOnReopening() {
        // Registered only around the clicks, so the single expected event is the one from choosing
        // Fahrenheit.
        de.greenrobot.event.EventBus.getDefault().register(this);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The default interval text is 3 hours; option 2 of that list turns it into 6 hours.
        assertEquals("3小时", subtitle(activity, R.id.update_interval));
        activity.findViewById(R.id.update_interval).performClick();
        pickOption(activity, "mUpdateInterval", 2);
        activity.findViewById(R.id.temperature_unit).performClick();
        pickOption(activity, "mTemperatureUnit", 1);
        // Flipping both toggles works because Wi-Fi update starts unchecked and the notification
        // icon starts checked, as the reopened screen confirms.
        toggle(activity, R.id.wifi_update).performClick();
        toggle(activity, R.id.notification_icon).performClick();
        de.greenrobot.event.EventBus.getDefault().unregister(this);

        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("6小时", subtitle(reopened, R.id.update_interval));
        assertEquals("华氏度(°F)", subtitle(reopened, R.id.temperature_unit));
        assertTrue(toggle(reopened, R.id.wifi_update).isChecked());
        assertFalse(toggle(reopened, R.id.notification_icon).isChecked());
        // The unit chosen here is the same setting AppSettings reports to the main screen.
        assertFalse("the main screen's degree switch reads the same unit", AppSettings.Companion.getInstance(reopened).isMetricUnit());
        assertEquals(1, heard.size());
    }

    @Test
    public void calendarAppIsPickedFromTheLaunchableApps() throws Exception {
        WidgetTest.installLauncherApp("org.example.calendar", "Calendar", R.mipmap.ic_launcher);
        // The calendar shows the app's placeholder PNG as its icon.
        shadowOf(TestSupport.app().getPackageManager()).addDrawableResolution("org.example.calendar", R.mipmap.ic_launcher, TestSupport.app().getDrawable(R.mipmap.ic_launcher));

        // The calendar row opens a dialog tagged "mTargetClock", whose pick button starts the
        // picker for a result.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.target_calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mTargetClock");
        dialog.getDialog().findViewById(R.id.pick_application).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;

        PickApplicationActivity picker = Robolectric.buildActivity(PickApplicationActivity.class, pick).setup().get();
        ListView apps = picker.findViewById(R.id.listView);
        TestSupport.waitFor("the app list", () -> apps.getAdapter() != null);
        View row = apps.getAdapter().getView(0, null, apps);
        // Apps are grouped under the first letter of their label, so "Calendar" is listed under
        // "C". The first cell of that row's grid is the app clicked.
        assertEquals("C", ((TextView) row.findViewById(R.id.label)).getText().toString());
        ((ViewGroup) row.findViewById(R.id.gridLayout)).getChildAt(0).performClick();
        assertTrue(picker.isFinishing());

        // The result is not delivered back automatically, so the picker's result intent is handed
        // to the settings screen by hand.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.waitFor("the picked calendar", () -> "Calendar".equals(subtitle(activity, R.id.target_calendar)));
        // Each analytics line is tab-prefixed and newline-ended, with the package name in the
        // event's parameters.
        assertTrue(analytics().contains("\tnew_target_calendar_package_name {packageName=org.example.calendar}\n"));
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.waitFor("the calendar on reopening", () -> "Calendar".equals(subtitle(reopened, R.id.target_calendar)));
    }

    @Test
    public void appWithBlankLabelIsListedUnderStar() throws Exception {
        // A label of a single space has no letter to group by, so the app is listed under "*",
        // which sorts into the last row.
        WidgetTest.installLauncherApp("org.example.blank", " ", 0);

        PickApplicationActivity picker = Robolectric.buildActivity(PickApplicationActivity.class).setup().get();
        ListView apps = picker.findViewById(R.id.listView);
        TestSupport.waitFor("the app list", () -> apps.getAdapter() != null);
        View row = apps.getAdapter().getView(apps.getAdapter().getCount() - 1, null, apps);
        assertEquals("*", ((TextView) row.findViewById(R.id.label)).getText().toString());
    }
}
