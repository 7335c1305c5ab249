/*
 * Checks the foreground notification posted by WeatherService. Its title is the first stored city,
 * and its text is the weather text with the day's high and low. Its small icon is first a
 * temperature digits drawable, then the Fahrenheit digits after the unit setting changes, and then
 * a weather-code drawable. Setting the notification type to none stops the foreground state. The
 * second test starts with no city and checks that the main screen's refresh reaches the
 * notification. The service controller is a field because tearDown destroys it, so every test must
 * assign it.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.zenvivel.weather.api.ApiHelper;
import com.zenvivel.weather.api.weather.gson.WeatherGson;
import com.zenvivel.weather.api.weather.imps.WeatherDataImp;
import com.zenvivel.weather.api.weather.interfaces.IWeatherData;
import com.zenvivel.weather.service.WeatherService;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.other.SettingActivity;
import com.zenvivel.weather.ui.other.SettingConfig;
import com.zenvivel.weather.util.WeatherUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Each test must assign this before finishing, because tearDown calls destroy on it
     * unconditionally.
     */
    private ServiceController<WeatherService> host;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    @After
    public void tearDown() throws Exception {
        host.destroy();
        TestSupport.resetSingletons();
    }

    private int icon() {
        Notification notification = shadowOf(host.get()).getLastForegroundNotification();
        // Returns 0 while no notification has been posted, so the waits keep polling instead of
        // throwing.
        return notification == null ? 0 : notification.getSmallIcon().getResId();
    }

    private static int drawable(String name) {
        int id = TestSupport.app().getResources().getIdentifier(name, "drawable", TestSupport.app().getPackageName());
        // Looked up by name; asserting a non-zero id fails with the missing name instead of
        // comparing against 0 later.
        assertTrue(name, id != 0);
        return id;
    }

    /** The digits icon of a temperature: -5 is notification_icon__5_white. */
    private static int digits(String temperature) {
        return drawable("notification_icon_" + temperature.replace("-", "_") + "_white");
    }

    @Test
    public void notificationShowsTheFirstCityAndFollowsUnitAndIconSettings() throws Exception {
        // The expected values are built from the cached weather JSON for 310001, so the assertions
        // follow whatever data was fetched rather than fixed numbers.
        LocationManageTest.storeCity("310001", "北京");
        IWeatherData weather = new WeatherDataImp(new Gson().fromJson(((App) TestSupport.app()).getIWeather()
                .getCachedWeather(ApiHelper.createWeatherRequest("310001")).getJson(), WeatherGson.class), "zh_CN");
        String celsius = weather.getTemperature("");
        // The redeem intent is start id 1; the later commands use ids 2 and 3.
        host = Robolectric.buildService(WeatherService.class, WeatherService.createRedeemIntent(TestSupport.app())).create().startCommand(0, 1);
        TestSupport.waitFor("the temperature icon", () -> icon() == digits(celsius));
        Notification notification = shadowOf(host.get()).getLastForegroundNotification();
        assertEquals("北京", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(weather.getWeatherText("") + " " + weather.getHighTemperature("") + "°/" + weather.getLowTemperature("") + "°",
                notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(TestSupport.app().getPackageName(), notification.getChannelId());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.temperature_unit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The unit dialog's list is the first child of its content view. Position 1 is Fahrenheit,
        // as the next wait on the c2f digits shows.
        ListView units = (ListView) ((ViewGroup) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("mTemperatureUnit"))
                .getDialog().findViewById(android.R.id.content)).getChildAt(0);
        units.performItemClick(units.getChildAt(1), 1, 0);
        TestSupport.waitFor("the Fahrenheit icon", () -> icon() == digits(WeatherUtils.c2f(celsius)));

        ((ViewGroup) settings.findViewById(R.id.notification_icon)).getChildAt(1).performClick();
        Intent change = shadowOf(TestSupport.app()).getNextStartedService();
        host.withIntent(change).startCommand(0, 2);
        // "99" is the default passed to getWeatherCode; the raw code is converted to an int, then
        // mapped to the drawable suffix.
        int code = WeatherUtils.getMapperCode(WeatherUtils.weatherCodeStr2Int(weather.getWeatherCode("99")));
        TestSupport.waitFor("the weather icon", () -> icon() == drawable("main_notification_weather_" + code));

        // With the type set to none, resending the same change intent must take the service out of
        // the foreground.
        SettingConfig.getInstance(TestSupport.app()).setNotificationType(SettingConfig.NOTIFICATION_TYPE_NONE);
        host.withIntent(change).startCommand(0, 3);
        assertTrue(shadowOf(host.get()).isForegroundStopped());
    }

    @Test
    public void mainScreensRefreshOfTheFirstCityReachesTheNotification() throws Exception {
        host = Robolectric.buildService(WeatherService.class, WeatherService.createRedeemIntent(TestSupport.app())).create().startCommand(0, 1);
        TestSupport.waitFor("the no-city notification", () -> shadowOf(host.get()).getLastForegroundNotification() != null);
        // No city is stored yet, so the title is the no-city text.
        assertEquals("未设置城市", shadowOf(host.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        TestSupport.locateAt(39.91, 116.40);
        // The activity is launched without being kept; only its refresh of the located city
        // matters, and it has to reach the already-running service.
        Robolectric.buildActivity(MainActivity.class).setup();
        // the day's high and low come once the page has its day forecast, after the current conditions
        TestSupport.waitFor("the located city's notification with its high/low", () -> {
            Notification notification = shadowOf(host.get()).getLastForegroundNotification();
            // The text must have the weather text, a space, then high and low in degrees, such as
            // "Cloudy -2°/-9°". This holds only once the day forecast has arrived.
            return "北京".equals(notification.extras.getString(Notification.EXTRA_TITLE))
                    && notification.extras.getString(Notification.EXTRA_TEXT).matches(".+ -?\\d+°/-?\\d+°");
        });
    }
}
