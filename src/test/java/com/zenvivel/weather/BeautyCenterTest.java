/*
 * Each test opens the beautify center the way a user would. openCenter starts the box and store
 * servers on free ports, points the box at them through system properties, turns the box's second
 * tab on, taps it, and builds BeaActivity from the started intent. The tests then call the
 * center's JavaScript bridge directly, as the store page's buttons would. Before using an item,
 * they wait for the theme-changed broadcast that follows its checked download. tearDown stops the
 * servers that openCenter started, so it relies on openCenter having run.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dt.idobox.beaMgr.BeaActivity;
import com.dt.idobox.body.IListActivity;
import com.dt.idobox.global.GlobalConfigMgr;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.manager.BTCJSInterface;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;
import com.ralrotro.beautify.center.utils.BTCConstans;
import com.zenvivel.base.PathConstance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import beautifyserver.BeautifyServer;
import boxserver.BoxServer;

/**
 * The box's second tab opens the beautify center: its tabs, cursor and the store page; the page downloads
 * and uses a store wallpaper, lock-screen theme, widget theme and app; the local tab lists the wallpapers
 * and applies one.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyCenterTest {
    /**
     * Assigned only in openCenter and stopped in tearDown.
     */
    private BoxServer box;
    private BeautifyServer store;

    @After
    public void tearDown() {
        box.stop();
        store.stop();
    }

    /** Opens the center from the box's second tab; returns it once its tabs and store page are there. */
    private BeaActivity openCenter() throws Exception {
        // Port 0 lets each server pick a free port, which the test reads back through baseUrl,
        // switchUrl and fileUrl.
        box = BoxServer.start(0);
        store = BeautifyServer.start(0);
        System.setProperty("box.server.url", box.baseUrl());
        System.setProperty("box.switch.url", box.switchUrl());
        // The second-tab switch is turned on before the box screen is built, so the tapped layout
        // starts the center.
        GlobalConfigMgr.setTab2Switch(TestSupport.app(), true);
        IListActivity boxScreen = Robolectric.buildActivity(IListActivity.class).setup().get();
        boxScreen.findViewById(R.id.must_app_layout).performClick();
        Intent open = shadowOf(boxScreen).getNextStartedActivity();

        BeaActivity center = Robolectric.buildActivity(BeaActivity.class, open).setup().get();
        LinearLayout tabs = center.findViewById(R.id.id_ll_title);
        // The two tabs and the web view appear asynchronously, so the wait covers both before any
        // test reads them.
        TestSupport.waitFor("the tabs", () -> tabs.getChildCount() == 2 && center.webViewFragment.getWebView() != null);
        return center;
    }

    @Test
    public void boxOpensTheCenterWhereWallpapersDownloadAndApply() throws Exception {
        BeaActivity center = openCenter();
        LinearLayout tabs = center.findViewById(R.id.id_ll_title);
        assertEquals("Wallpaper", ((TextView) tabs.getChildAt(0)).getText().toString());
        WebView page = center.webViewFragment.getWebView();
        // The loaded URL is the China wallpaper path followed by the en_US locale of the default
        // test configuration, the app name and a tab timestamp of 0.
        assertEquals(BTCConstans.WALL_PAGER_PATH_China + "en_US&appName=dtWeather&tabTimestamp=0", shadowOf(page).getLastLoadedUrl());

        // what the store page's buttons call
        BTCJSInterface bridge = center.webViewFragment.mBtcJsInterface;
        // Item 7 is downloaded with the store's file URL and SHA-1 for it. The wait ends on the
        // theme-changed broadcast, which the test treats as the check having passed.
        bridge.download("ralrotro_wallpaper", "7", store.fileUrl("7"), store.sha1("7"));
        TestSupport.waitFor("the checked download", () -> shadowOf(TestSupport.app()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.zenvivel.theme.changed".equals(sent.getAction())));
        bridge.use("ralrotro_wallpaper", "7");
        assertEquals(center.getString(R.string.btc_string_use_success), ShadowToast.getTextOfLatestToast());
        assertTrue(bridge.isUsed("ralrotro_wallpaper", "7"));

        // A PNG is written straight into the wallpaper folder, with a modification time one minute
        // ahead. It is then newer than the downloaded wallpaper, so the local grid shows two items
        // with this one first, and tapping the first item applies this file.
        File sky = new File(PathConstance.BASE_PATH, "wallpaper/sky.png");
        try (FileOutputStream out = new FileOutputStream(sky)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sky.setLastModified(System.currentTimeMillis() + 60000);
        center.findViewById(R.id.tv_title_local).performClick();
        TestSupport.waitFor("the local wallpapers", () -> {
            RecyclerView grid = center.findViewById(R.id.id_recyclerview);
            return grid != null && grid.getChildCount() == 2;
        });
        ((RecyclerView) center.findViewById(R.id.id_recyclerview)).getChildAt(0).performClick();
        // Applying sets both the center's remembered value path and the system wallpaper bitmap.
        assertEquals(sky.getPath(), BTCRalrotroWallpaperManager.getInstance().getValuePath());
        assertTrue(shadowOf(WallpaperManager.getInstance(center)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
    }

    @Test
    public void storeTabTappedAgainLoadsTheSameStorePage() throws Exception {
        BeaActivity center = openCenter();
        WebView page = center.webViewFragment.getWebView();
        // Tapping the store tab while it is already selected must leave the last loaded URL
        // unchanged.
        String first = shadowOf(page).getLastLoadedUrl();
        ((LinearLayout) center.findViewById(R.id.id_ll_title)).getChildAt(0).performClick();
        assertEquals(first, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void cursorSitsUnderTheSelectedTab() throws Exception {
        BeaActivity center = openCenter();
        View tab = ((LinearLayout) center.findViewById(R.id.id_ll_title)).getChildAt(0);
        View cursor = center.findViewById(R.id.iv_cursor);
        // Widths stay zero until layout has run, so the test first waits for layout. It then
        // compares the centres: for a tab at left 0 and width 200, the cursor's midpoint must also
        // be 100.
        TestSupport.waitFor("the laid-out tabs", () -> tab.getWidth() > 0 && cursor.getWidth() > 0);
        assertEquals(tab.getLeft() + tab.getWidth() / 2, cursor.getLeft() + cursor.getWidth() / 2);
    }

    /** The store's other kinds, where lock-screen themes download (China only, else the market opens). */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void lockScreenThemeWidgetThemeAndAppDownloadAndUse() throws Exception {
        BeaActivity center = openCenter();
        BTCJSInterface bridge = center.webViewFragment.mBtcJsInterface;
        String rose = "com.dotool.flashlockscreen.theme.rose";
        String reader = "com.example.reader";
        String[][] items = {{"ralrotro_lockscreenTheme", rose}, {"ralrotro_weatherWidgetTheme", "com.zenvivel.weather.theme.breeze"}, {"advert_app", reader}};
        // Items are downloaded one at a time, in the order lock-screen theme, widget theme, app.
        for (int i = 0; i < items.length; i++) {
            bridge.download(items[i][0], items[i][1], store.fileUrl(items[i][1]), store.sha1(items[i][1]));
            // Broadcasts are never cleared from the app's recorded list, so after item i the test
            // waits until i + 1 theme-changed broadcasts exist. checked is a fresh local on each
            // pass, so the lambda can capture it.
            long checked = i + 1;
            TestSupport.waitFor("the checked " + items[i][0], () -> shadowOf(TestSupport.app()).getBroadcastIntents().stream()
                    .filter(sent -> "com.zenvivel.theme.changed".equals(sent.getAction())).count() == checked);
        }
        assertTrue(bridge.isExists("ralrotro_lockscreenTheme", rose));

        // the lock-screen app applies the theme; the app's APK goes to the installer
        WidgetTest.installLauncherApp("com.zenvivel.flashlockscreen");
        // With the lock-screen app installed, using the theme starts a service whose intent
        // carries the theme package as theme_pkg.
        bridge.use("ralrotro_lockscreenTheme", rose);
        assertEquals(rose, shadowOf(TestSupport.app()).getNextStartedService().getStringExtra("theme_pkg"));
        bridge.use("advert_app", reader);
        // Using the app item starts an activity with the APK MIME type, and its data ends in
        // advert_app_ plus the package name plus .apk.
        Intent install = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("advert_app_" + reader + ".apk", install.getData().getLastPathSegment());
    }
}
