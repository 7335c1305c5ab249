package com.zenvivel.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import com.zenvivel.weather.theme_widget.ThemeConfig;
import com.zenvivel.weather.ui.other.SettingConfig;
import com.zenvivel.weather.util.AppSettings;
import com.zenvivel.weather.util.CacheDatabase;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import weatherserver.WeatherServer;

/** Shared setup of the app's tests: the weather-server stand-in, a fresh app state, waiting. */
public final class TestSupport {
    private static WeatherServer server;

    static {
        // Retrofit delivers its callbacks on the main looper only on Android's VM, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    private TestSupport() {
    }

    /** Starts the weather-server stand-in once and points the app's one API setting at it. */
    public static WeatherServer server() {
        if (server == null) {
            server = WeatherServer.start(0);
        }
        System.setProperty("weather.api.url", server.baseUrl());
        return server;
    }

    /** Forgets the process-wide singletons that hold a test's context; call before and after each test. */
    public static void resetSingletons() throws Exception {
        Field instances = CacheDatabase.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        for (String name : new String[] {"instance", "prefs"}) {
            Field field = AppSettings.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field settingConfig = SettingConfig.class.getDeclaredField("sSettingConfig");
        settingConfig.setAccessible(true);
        settingConfig.set(null, null);
        Field themeConfig = ThemeConfig.class.getDeclaredField("sThemeConfig");
        themeConfig.setAccessible(true);
        themeConfig.set(null, null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A launch after the first: consent given, the permissions granted. */
    public static void laterLaunch() {
        AppSettings.Companion.getInstance(app()).setFirstLaunch(false);
        shadowOf(app()).grantPermissions(PermissionConfig.INSTANCE.getAllPermissions());
    }

    /** The device's GPS fix. */
    public static void locateAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
