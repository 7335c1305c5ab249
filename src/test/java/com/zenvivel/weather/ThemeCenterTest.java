/*
 * Exercises the widget theme center: its store web page and JavaScript bridge, the local-themes
 * grid, and the download-then-apply path. Setup resets singletons, points the weather API at the
 * test server and marks the launch as a later one. The activity does not apply a theme itself; it
 * starts WeatherService with an apply action. The tests take that intent from the app's started
 * services and replay it into the service controller that placeWidget created. Page callbacks are
 * checked through the last javascript: URL the web view loaded.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zenvivel.commons.theme.ThemeConstance;
import com.zenvivel.themecenter.manager.JSInterface;
import com.zenvivel.themecenter.manager.ThemeHelper;
import com.zenvivel.themecenter.theme.ThemeActivity;
import com.zenvivel.weather.service.WeatherService;
import com.zenvivel.weather.theme_widget.ThemeConfig;
import com.zenvivel.weather.theme_widget.WeatherAppWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import themeserver.ThemeServer;

/** The widget theme center (ThemeActivity): its store page and tabs, the local themes, the store download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.ShadowWidgetHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeCenterTest {
    /**
     * Set by placeWidget and null in tests that place no widget, which is why tearDown checks it
     * before destroying the service.
     */
    private ServiceController<WeatherService> host;
    /**
     * Start ids for the service. The counter is increased before each start, so every start
     * command gets a new id.
     */
    private int starts;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.destroy();
        }
        TestSupport.resetSingletons();
    }

    /** A city and a placed widget, whose host service runs as the system would run it; returns the widget's id. */
    private int placeWidget() throws Exception {
        // Stores the city the widget will show. Its name is the text that
        // reloadOfTheSavedThemeAnnouncesNothing waits for.
        LocationManageTest.storeCity("310001", "北京");
        // Creating the widget makes the provider start its host service. That intent is taken from
        // the started services and run in a real service controller.
        int id = shadowOf(AppWidgetManager.getInstance(TestSupport.app())).createWidget(WeatherAppWidgetProvider.class, R.layout.widget_default);
        host = Robolectric.buildService(WeatherService.class, shadowOf(TestSupport.app()).getNextStartedService()).create().startCommand(0, ++starts);
        return id;
    }

    /** Runs the theme center's apply request in the host service. */
    private void runApply() {
        // Consumes the next started-service intent, which must carry the apply-theme action, and
        // delivers it to the service that already exists.
        Intent apply = shadowOf(TestSupport.app()).getNextStartedService();
        assertEquals("weather_action_apply_theme", apply.getAction());
        host.withIntent(apply).startCommand(0, ++starts);
    }

    /** Calls the page's bridge on another thread, as the page's script does. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // Start followed by join runs the call off the main thread but returns only when it ends.
        // Anything the call posts is then waiting for the next looper pump.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
    }

    private static RecyclerView grid(ThemeActivity center) {
        return center.findViewById(R.id.id_recyclerview);
    }

    @Test
    public void centerOpensTheStorePageAndTheLocalTab() throws Exception {
        ThemeActivity center = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        WebView page = center.findViewById(R.id.webview);
        // On opening, the web view loads the store page and exposes the bridge as
        // android_theme_itfc. The bridge's init JSON names the app's own package as the used
        // theme.
        assertEquals(ThemeHelper.THEME_HTTP_PATH, shadowOf(page).getLastLoadedUrl());
        JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface("android_theme_itfc");
        assertEquals("com.zenvivel.weather", JSON.parseObject(bridge.getInitJson()).getString("usedTheme"));

        // a layer open on the page: back closes it and stays
        bridge.setIsCloseWebView(false);
        // With the close flag false, back is sent to the page as closeLayer instead of finishing
        // the activity.
        center.onBackPressed();
        assertEquals("javascript:closeLayer()", shadowOf(page).getLastLoadedUrl());
        assertFalse(center.isFinishing());

        center.findViewById(R.id.theme_tab_local).performClick();
        // The local tab sets the static current pager and swaps the web view for the grid. Back
        // from there finishes the activity.
        assertEquals("f_local", ThemeActivity.currentPager);
        assertTrue(grid(center).isShown());
        assertFalse(page.isShown());
        center.onBackPressed();
        assertTrue(center.isFinishing());
    }

    @Test
    public void localThemesApplyOnTapAndDeleteInDeleteMode() throws Exception {
        // A zip that holds only a theme descriptor, written to the theme zip directory under a
        // .iDoZ name, shows up as a downloaded local theme titled by its enName.
        File archive = new File(ThemeConstance.THEME_ZIP_PATH, "com.example.theme.iDoZ");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("assets/theme_descriptor.json"));
            zip.write("{\"enName\":\"Rain\",\"cnName\":\"雨\"}".getBytes("UTF-8"));
        }
        placeWidget();
        ThemeActivity center = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        center.findViewById(R.id.theme_tab_local).performClick();
        // titles around the built-in themes and the downloaded one; no installed themes
        TestSupport.waitFor("the local themes", () -> grid(center).getChildCount() == 5);
        assertEquals("Rain", ((TextView) grid(center).getChildAt(3).findViewById(R.id.tv_preview_name)).getText().toString());

        // Tapping position 2 selects the built-in theme whose package the wait below expects. The
        // theme changes only after the service runs the apply request.
        grid(center).getChildAt(2).performClick();
        runApply();
        TestSupport.waitFor("the applied theme", () -> "com.zenvivel.weathertwo".equals(
                ThemeConfig.getInstance(TestSupport.app()).getCurrentThemePackageName()));

        // A long press enters delete mode and shows the delete bar. The wait lets the adapter
        // rebind the grid before the tap selects position 3.
        grid(center).getChildAt(3).performLongClick();
        assertEquals(View.VISIBLE, center.findViewById(R.id.setting_theme_local_delete_layout).getVisibility());
        TestSupport.waitFor("the grid in delete mode", () -> !grid(center).hasPendingAdapterUpdates());
        grid(center).getChildAt(3).performClick();
        // Deleting removes the archive file, hides the bar and leaves the grid with four children.
        center.findViewById(R.id.setting_theme_local_delete_theme).performClick();
        assertFalse(archive.exists());
        assertEquals(View.GONE, center.findViewById(R.id.setting_theme_local_delete_layout).getVisibility());
        TestSupport.waitFor("the list without it", () -> grid(center).getChildCount() == 4);
    }

    @Test
    public void storeDownloadIsCheckedCopiedAndApplied() throws Exception {
        // The theme server serves an archive and its SHA-1 for each theme package. Passing the
        // matching checksum lets the download be kept.
        ThemeServer store = ThemeServer.start(0);
        placeWidget();
        ThemeActivity center = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        WebView page = center.findViewById(R.id.webview);
        JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface("android_theme_itfc");
        String sky = "com.zenvivel.weather.theme.sky";

        // Passes the archive URL, "1", the package twice, the type theme and the expected SHA-1.
        // The checked copy lands in the theme zip directory as the package plus .iDoZ, and the
        // page is told through statDownload.
        fromPage(() -> bridge.dlByWeb(store.archiveUrl(sky), "1", sky, sky, "theme", store.sha1(sky)));
        TestSupport.waitFor("the checked download", () -> ("javascript:statDownload('" + sky + "','theme')").equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(new File(ThemeConstance.THEME_ZIP_PATH, sky + ".iDoZ").exists());

        // use starts the apply request later, so the test waits for a started service before
        // replaying the request.
        fromPage(() -> bridge.use("theme", sky, sky));
        TestSupport.waitFor("the apply request", () -> shadowOf(TestSupport.app()).peekNextStartedService() != null);
        runApply();
        // Once the theme is applied, the page gets setButton with the state used, and ThemeConfig
        // reports the theme as current.
        TestSupport.waitFor("the used theme", () -> ("javascript:setButton('" + sky + "','used','theme')").equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(sky, ThemeConfig.getInstance(TestSupport.app()).getCurrentThemePackageName());
        store.stop();
    }

    @Test
    public void reloadOfTheSavedThemeAnnouncesNothing() throws Exception {
        // Here the center is opened before the widget is placed. Once the widget shows the stored
        // city, the page must still be on the store URL and no toast may have been shown.
        ThemeActivity center = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        int id = placeWidget();
        TestSupport.waitFor("the reloaded widget", () -> "北京".equals(((TextView) shadowOf(AppWidgetManager.getInstance(TestSupport.app()))
                .getViewFor(id).findViewById(R.id.widget_location)).getText().toString()));
        // One more pump flushes anything the reload posted before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeHelper.THEME_HTTP_PATH, shadowOf((WebView) center.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadWithAnotherChecksumIsNotKept() throws Exception {
        ThemeServer store = ThemeServer.start(0);
        ThemeActivity center = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        WebView page = center.findViewById(R.id.webview);
        JSInterface bridge = (JSInterface) shadowOf(page).getJavascriptInterface("android_theme_itfc");
        String sky = "com.zenvivel.weather.theme.sky";

        // The expected checksum belongs to another theme, so the check fails. The page's button
        // goes back to download, and neither the archive nor the file at the download path
        // remains.
        fromPage(() -> bridge.dlByWeb(store.archiveUrl(sky), "1", sky, sky, "theme", store.sha1("com.zenvivel.weather.theme.forest")));
        TestSupport.waitFor("the refused download", () -> ("javascript:setButton('" + sky + "','download','theme')").equals(shadowOf(page).getLastLoadedUrl()));
        assertFalse(new File(ThemeConstance.THEME_ZIP_PATH, sky + ".iDoZ").exists());
        assertFalse(new File(com.zenvivel.themecenter.utils.ThemeUtils.getThemeDLPath(sky)).exists());
        store.stop();
    }
}
