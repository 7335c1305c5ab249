/*
 * Tests the scheduled weather update that WeatherService runs: the alarm it arms, the refresh of
 * the stored city, and the updates to the widget and the foreground notification. setUp stores one
 * city whose weather has not been fetched. update builds the update intent and runs it in a single
 * service controller, creating the service on the first call and restarting it with a new start id
 * after that. Alarm timing is checked against the only scheduled alarm, with a one-minute
 * tolerance.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.orm.Location;
import com.zenvivel.weather.service.WeatherService;
import com.zenvivel.weather.service.weather_update.WeatherUpdateManager;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.ui.other.SettingConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherUpdateTest {
    private static final long HOUR = 3600 * 1000L;
    private ServiceController<WeatherService> host;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
        // a stored city whose weather has not been fetched yet
        Location beijing = new Location();
        beijing.setCityKey("310001");
        beijing.setLocalizedName("北京");
        app().getILocationStore().addLocation(beijing);
    }

    @After
    public void tearDown() throws Exception {
        // host is always set by this point, since every test here starts the service.
        host.destroy();
        TestSupport.resetSingletons();
    }

    private static App app() {
        return (App) TestSupport.app();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) TestSupport.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The update alarm is due in the given time from now. */
    private static void assertAlarmIn(long delay) {
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // For example, assertAlarmIn(3 * HOUR) accepts a trigger time within 60 000 ms of now plus
        // 10 800 000 ms.
        assertEquals(System.currentTimeMillis() + delay, scheduled.get(0).getTriggerAtMs(), 60 * 1000);
    }

    private void update() {
        Intent update = WeatherUpdateManager.createUpdateWeatherIntent(TestSupport.app());
        // The first call creates the service with start id 1, and later calls reuse it with start
        // id 2.
        host = host == null ? Robolectric.buildService(WeatherService.class, update).create().startCommand(0, 1)
                : host.withIntent(update).startCommand(0, 2);
    }

    @Test
    public void alarmRefreshesTheFirstCityAndTellsTheWidgetAndNotification() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(TestSupport.app());
        int id = shadowOf(manager).createWidget(WeatherAppWidgetProvider.class, R.layout.widget_default);
        // Placing the widget made the provider start the service. That intent runs first, before
        // any weather exists, so no foreground notification is set yet.
        host = Robolectric.buildService(WeatherService.class, shadowOf(TestSupport.app()).getNextStartedService()).create().startCommand(0, 1);
        assertNull("no weather yet, no notification", shadowOf(host.get()).getLastForegroundNotification());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // Delivers the alarm's saved intent as the system would when the alarm fires. The service
        // then arms the next alarm three hours out.
        host.withIntent(shadowOf(alarm.operation).getSavedIntent()).startCommand(0, 2);
        assertAlarmIn(3 * HOUR);
        TestSupport.waitFor("the refreshed weather on the widget", () ->
                "北京".contentEquals(((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.widget_location)).getText()));
        // The refresh stores the city's weather in the cache under its request.
        assertTrue(app().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("310001")) != null);
        TestSupport.waitFor("the notification", () -> shadowOf(host.get()).getLastForegroundNotification() != null);
        assertEquals("北京", shadowOf(host.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void manualUpdatingArmsNoAlarm() {
        // With the manual interval, an update run leaves no alarm scheduled.
        SettingConfig.getInstance(TestSupport.app()).setUpdateInterval(SettingConfig.TIME_INTERVAL_MANUAL);
        update();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void wifiOnlyWithoutWifiSkipsAndBacksOff() {
        SettingConfig.getInstance(TestSupport.app()).setOnlyWifiUpdate(true);
        // With Wi-Fi-only updates on and no Wi-Fi, each skipped run re-arms sooner than the normal
        // period: half an hour after the first, an hour after the second. Nothing is fetched.
        update();
        assertAlarmIn(HOUR / 2);
        update();
        assertAlarmIn(HOUR);
        assertNull(app().getIWeather().getCachedWeather(ApiHelper.createWeatherRequest("310001")));
    }

    @Test
    public void serverFailureBacksOff() throws Exception {
        // Points the API at a loopback port that the test does not serve, so the fetch fails. The
        // wait ends once the alarm is less than an hour away, and it must be the half-hour
        // back-off.
        System.setProperty("weather.api.url", "http://127.0.0.1:1/");
        update();
        TestSupport.waitFor("the back-off alarm", () -> alarms().getScheduledAlarms().get(0).getTriggerAtMs() < System.currentTimeMillis() + HOUR);
        assertAlarmIn(HOUR / 2);
    }
}
