package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenvivel.weather.service.WeatherService;
import com.zenvivel.weather.theme_widget.AppWidgetUpdateManager;
import com.zenvivel.weather.theme_widget.ThemeConfig;
import com.zenvivel.weather.theme_widget.ThemeConstans;
import com.zenvivel.weather.theme_widget.ThemePath;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;
import com.zenvivel.weather.ui.other.SettingConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.Date;

/**
 * The shadow below replaces Robolectric's for every test here. Native graphics mode gives real
 * text layout heights for assertWhole and real PNG encoding for the image-time theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowWidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {
    /** The widget host also takes an update for all of a provider's widgets, which Robolectric leaves out. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        /**
         * Forwards a provider-wide update to the per-id update with every id getAppWidgetIds
         * returns for that provider. Views the app pushes by ComponentName then reach getViewFor.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The service the placed widget started; it is null until placeWidget runs and is destroyed
     * after each test.
     */
    private ServiceController<WeatherService> host;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so the server URL property and the later-launch settings below
        // land in fresh singletons.
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
        widgets = shadowOf(AppWidgetManager.getInstance(TestSupport.app()));
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.destroy();
        }
        TestSupport.resetSingletons();
    }

    /** Places a widget; its provider starts the host service, which is run here as the system would. */
    private int placeWidget() {
        // createWidget inflates the layout and runs the provider. The start request this leaves is
        // taken next and must carry the redeem action.
        int id = widgets.createWidget(WeatherAppWidgetProvider.class, R.layout.widget_default);
        Intent start = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals("weather_action_redeem", start.getAction());
        // The service is created and handed that same intent with start id 1, as a first start
        // arrives. Later commands reuse host.
        host = Robolectric.buildService(WeatherService.class, start).create().startCommand(0, 1);
        return id;
    }

    private String text(int widgetId, int viewId) {
        // A view missing from the current layout, as in the set-location layout, reads as empty
        // text instead of failing.
        TextView view = widgets.getViewFor(widgetId).findViewById(viewId);
        return view == null ? "" : view.getText().toString();
    }

    private int image(int widgetId, int viewId) {
        // Reads ImageView's private mResource, the id last given to setImageResource. A value of 0
        // means no resource image, as after the clear in the minute test.
        return ReflectionHelpers.getField(widgets.getViewFor(widgetId).findViewById(viewId), "mResource");
    }

    static void installLauncherApp(String packageName) {
        installLauncherApp(packageName, null, 0);
    }

    /** Installs an app with a launcher entry, under the given label and icon. */
    static void installLauncherApp(String packageName, String label, int icon) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.icon = icon;
        shadowOf(TestSupport.app().getPackageManager()).installPackage(info);
        // A launcher entry matched to an intent limited to this package, so looking up the app's
        // main activity by package finds it.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(TestSupport.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    @Test
    public void defaultWidgetShowsTheFirstCityAndFollowsTheMinute() throws Exception {
        LocationManageTest.storeCity("310001", "北京");
        installLauncherApp("org.example.clock");
        // The clock tap target is the app just installed; the click at the end of the test checks
        // that this app is the one launched.
        SettingConfig.getInstance(TestSupport.app()).setTargetClockOn(true);
        SettingConfig.getInstance(TestSupport.app()).setClockAppPackageName("org.example.clock");
        int id = placeWidget();
        // Waits for both the city name and the last minute digit, since weather and clock are
        // drawn separately.
        TestSupport.waitFor("the widget drawn", () -> "北京".equals(text(id, R.id.widget_location)) && image(id, R.id.widget_time_second_one) != 0);
        assertTrue(text(id, R.id.widget_cur_temperature), text(id, R.id.widget_cur_temperature).matches("-?\\d+°C"));
        String detail = text(id, R.id.widget_weather_detail);
        assertTrue(detail, detail.matches(".+ -?\\d+°C/-?\\d+°C"));
        // The date text must begin with today's month and day in the pattern MM月dd日.
        assertTrue(text(id, R.id.widget_date), text(id, R.id.widget_date).startsWith(new SimpleDateFormat("MM月dd日").format(new Date())));
        assertTrue(image(id, R.id.widget_weather_icon) != 0);
        assertWholeAtItsSize(widgets.getViewFor(id));
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // Index 4 of HH:mm is the last minute digit. At 09:47 it is '7', so the image must be
        // widget_time_num_7.
        assertEquals(TestSupport.app().getResources().getIdentifier("widget_time_num_" + now.charAt(4), "drawable", TestSupport.app().getPackageName()),
                image(id, R.id.widget_time_second_one));

        ((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_time_second_one)).setImageResource(0);
        // The digit image was cleared just before, so only a redraw on the minute tick can make it
        // non-zero again.
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestSupport.waitFor("the minute tick", () -> image(id, R.id.widget_time_second_one) != 0);

        widgets.getViewFor(id).findViewById(R.id.widget_time_holder).performClick();
        assertEquals("org.example.clock", shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Places a widget for a stored city, applies the theme and waits for the local broadcast of its outcome. */
    private String applyTheme(int[] id, String packageName, String path) throws Exception {
        LocationManageTest.storeCity("310001", "北京");
        List<String> heard = new ArrayList<>();
        // Collects each success or failure action in the order it arrives; the caller gets the
        // first one.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter(ThemeConstans.THEME_USE_SUCCESS);
        filter.addAction(ThemeConstans.THEME_USE_FAILURE);
        LocalBroadcastManager.getInstance(TestSupport.app()).registerReceiver(receiver, filter);
        // id is a one-element array, so the caller learns the widget id alongside the returned
        // action.
        id[0] = placeWidget();
        // The theme is sent only after the default widget shows the city, so the outcome belongs
        // to the theme command.
        TestSupport.waitFor("the default widget", () -> "北京".equals(text(id[0], R.id.widget_location)));
        // A second command to the running service, with start id 2, carrying the apply-theme
        // intent.
        host.withIntent(AppWidgetUpdateManager.createApplyThemeIntent(TestSupport.app(), packageName, path)).startCommand(0, 2);
        TestSupport.waitFor("the theme's outcome", () -> !heard.isEmpty());
        return heard.get(0);
    }

    @Test
    public void secondBuiltInThemeTakesTheWidget() throws Exception {
        int[] id = {0};
        // A null path applies a built-in theme by package name alone, with no archive to copy.
        assertEquals(ThemeConstans.THEME_USE_SUCCESS, applyTheme(id, "com.zenvivel.weathertwo", null));
        assertEquals("com.zenvivel.weathertwo", ThemeConfig.getInstance(TestSupport.app()).getCurrentThemePackageName());
        // Layout two's root is a vertical LinearLayout; the redraw happens asynchronously, hence
        // the wait.
        TestSupport.waitFor("layout two", () -> ((LinearLayout) widgets.getViewFor(id[0])).getOrientation() == LinearLayout.VERTICAL);
        assertEquals("北京", text(id[0], R.id.widget_location));
        assertWholeAtItsSize(widgets.getViewFor(id[0]));
    }

    /** Lays a built-in theme out at the widget's one size, 250x110 dp (res/xml/weather_appwidget_info.xml); each view it sets shows whole,
     *  with the stored city's texts and then with the longest city, temperature and detail the weather server gives. */
    private static void assertWholeAtItsSize(View widget) {
        // The null case keeps the texts the widget already shows. The other two set the longest
        // city, temperature and detail, once in Celsius and once in Fahrenheit.
        String[][] cases = {null, {"乌鲁木齐", "-17°C", "局部晴朗有小雪 -7°C/-18°C"}, {"乌鲁木齐", "100°F", "局部多云有雷暴 100°F/82°F"}};
        float density = TestSupport.app().getResources().getDisplayMetrics().density;
        // At a density of 2.0 this gives 500 by 220 pixels.
        int width = Math.round(250 * density), height = Math.round(110 * density);
        for (String[] texts : cases) {
            for (int i = 0; texts != null && i < texts.length; i++) {
                ((TextView) widget.findViewById(new int[]{R.id.widget_location, R.id.widget_cur_temperature, R.id.widget_weather_detail}[i])).setText(texts[i]);
            }
            // EXACTLY specs force the root to the widget's full size. Overflow then shows up as
            // views pushed outside a parent or squeezed below their height.
            widget.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            widget.layout(0, 0, width, height);
            for (int viewId : new int[]{R.id.widget_time_hour_ten, R.id.widget_time_hour_one, R.id.widget_time_second_ten, R.id.widget_time_second_one,
                    R.id.widget_date, R.id.widget_weather_icon, R.id.widget_location, R.id.widget_cur_temperature, R.id.widget_weather_detail,
                    R.id.widget_notification}) {
                assertWhole(widget, widget.findViewById(viewId));
            }
        }
    }

    /** A view is whole when it has the size it asks for (all of a text's lines) and lies inside each of its parents. */
    private static void assertWhole(View root, View view) {
        String name = view.getResources().getResourceEntryName(view.getId());
        // A text view must fit every laid-out line plus its padding. Any other view is checked
        // against its layout height, which is negative for match_parent or wrap_content, so such a
        // view only needs a width.
        int wantedHeight = view instanceof TextView ? ((TextView) view).getLayout().getHeight() + ((TextView) view).getTotalPaddingTop()
                + ((TextView) view).getTotalPaddingBottom() : view.getLayoutParams().height;
        assertTrue(name + " has its height", view.getWidth() > 0 && view.getHeight() >= wantedHeight);
        // Walks from the view up to the root and checks containment in every ancestor, since
        // clipping can happen at any level.
        for (View child = view; child != root; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            // The box restarts at the view's own size at each level, because
            // offsetDescendantRectToMyCoords shifts it in place.
            Rect box = new Rect(0, 0, view.getWidth(), view.getHeight());
            parent.offsetDescendantRectToMyCoords(view, box);
            assertTrue(name + " lies inside its parent " + box, new Rect(0, 0, parent.getWidth(), parent.getHeight()).contains(box));
        }
    }

    /**
     * JSON for one text part, formatted with its x and y: size 24, white, with the unit shown.
     */
    private static final String TEXT = "{\"location\":{\"x\":%d,\"y\":%d},\"size\":24,\"color\":\"#FFFFFF\",\"showUnit\":true}";

    /** A theme descriptor placing every widget part, with its time drawn as text (type 0) or images (type 2). */
    private static String descriptor(int timeType) {
        // Every part sits at its own coordinates. The weather click id 45 is the one the archive
        // test taps through widget_click_45, and it opens SplashActivity.
        return "{\"weatherIcon\":{\"location\":{\"x\":20,\"y\":20}},\"notificationIcon\":{\"location\":{\"x\":600,\"y\":20}},"
                + "\"locationText\":" + String.format(TEXT, 20, 200) + ",\"dateText\":" + String.format(TEXT, 20, 240)
                + ",\"weekText\":" + String.format(TEXT, 200, 240) + ",\"weatherText\":" + String.format(TEXT, 400, 200)
                + ",\"weatherTemperatureRange\":" + String.format(TEXT, 400, 240) + ",\"curTemp\":" + String.format(TEXT, 400, 160)
                + ",\"timeText\":{\"location\":{\"x\":20,\"y\":120},\"size\":64,\"type\":" + timeType + ",\"color\":\"#FFFFFF\"},"
                + "\"click\":{\"timeClicks\":[0],\"dateClicks\":[40],\"notificationClicks\":[9],\"weatherClicks\":[45]}}";
    }

    @Test
    public void themeArchiveIsCopiedAndDrawsTheWidget() throws Exception {
        File archive = new File(TestSupport.app().getCacheDir(), "theme.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // The descriptor goes under assets/ in the archive; after the copy it sits directly in
            // the theme's folder, as the check below shows.
            zip.putNextEntry(new ZipEntry("assets/dttheme_descriptor.json"));
            zip.write(descriptor(0).getBytes("UTF-8"));
        }
        int[] id = {0};
        assertEquals(ThemeConstans.THEME_USE_SUCCESS, applyTheme(id, "com.example.theme", archive.getPath()));
        assertTrue(new File(ThemePath.getThemeDir(), "com.example.theme/dttheme_descriptor.json").exists());
        // A drawable on bg shows that the themed layout has been drawn.
        TestSupport.waitFor("the themed widget", () -> ((ImageView) widgets.getViewFor(id[0]).findViewById(R.id.bg)).getDrawable() != null);
        widgets.getViewFor(id[0]).findViewById(R.id.widget_click_45).performClick();
        assertEquals("com.zenvivel.weather.ui.activity.SplashActivity",
                shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badThemeFileFallsBackAndSaysSo() throws Exception {
        File bad = new File(TestSupport.app().getCacheDir(), "bad.zip");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Plain bytes, so opening the file as a zip fails.
            out.write("not a zip".getBytes("UTF-8"));
        }
        int[] id = {0};
        assertEquals(ThemeConstans.THEME_USE_FAILURE, applyTheme(id, "com.example.broken", bad.getPath()));
        // The failure leaves the app's own theme current and creates no folder for the broken
        // package.
        assertEquals("com.zenvivel.weather", ThemeConfig.getInstance(TestSupport.app()).getCurrentThemePackageName());
        assertFalse(new File(ThemePath.getThemeDir(), "com.example.broken").exists());
    }

    @Test
    public void withoutACityTheWidgetAsksForOne() throws Exception {
        // With no stored city the widget shows a set-location button, and tapping it opens the
        // main screen.
        int id = placeWidget();
        TestSupport.waitFor("the set-location button", () -> widgets.getViewFor(id).findViewById(R.id.set_location) != null);
        widgets.getViewFor(id).findViewById(R.id.set_location).performClick();
        assertEquals("com.zenvivel.weather.ui.activity.MainActivity",
                shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageTimeThemeWithoutDigitImagesIsApplied() throws Exception {
        File archive = new File(TestSupport.app().getCacheDir(), "imagetime.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("assets/dttheme_descriptor.json"));
            // Time type 2 draws the clock from images, yet this archive holds only the colon image
            // and no digits.
            zip.write(descriptor(2).getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("assets/dttheme_colon.png"));
            // compress writes the 8 by 40 PNG straight into the open zip entry; the zip closes at
            // the end of the try block.
            android.graphics.Bitmap.createBitmap(8, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, zip);
        }
        int[] id = {0};
        assertEquals(ThemeConstans.THEME_USE_SUCCESS, applyTheme(id, "com.example.imagetime", archive.getPath()));
        // Success and a drawn background show that missing digit images do not stop the theme from
        // applying.
        TestSupport.waitFor("the themed widget", () -> ((ImageView) widgets.getViewFor(id[0]).findViewById(R.id.bg)).getDrawable() != null);
    }
}
