package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import beautifyserver.BeautifyServer;
import boxserver.BoxServer;

/**
 * The box's second tab opens the beautify center: its tabs and the store page; the page downloads and
 * uses a store wallpaper; the local tab lists the wallpapers and applies one.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyCenterTest {

    @Test
    public void boxOpensTheCenterWhereWallpapersDownloadAndApply() throws Exception {
        BoxServer box = BoxServer.start(0);
        BeautifyServer store = BeautifyServer.start(0);
        System.setProperty("box.server.url", box.baseUrl());
        System.setProperty("box.switch.url", box.switchUrl());
        GlobalConfigMgr.setTab2Switch(TestSupport.app(), true);
        IListActivity boxScreen = Robolectric.buildActivity(IListActivity.class).setup().get();
        boxScreen.findViewById(R.id.must_app_layout).performClick();
        Intent open = shadowOf(boxScreen).getNextStartedActivity();

        BeaActivity center = Robolectric.buildActivity(BeaActivity.class, open).setup().get();
        LinearLayout tabs = center.findViewById(R.id.id_ll_title);
        TestSupport.waitFor("the tabs", () -> tabs.getChildCount() == 2 && center.webViewFragment.getWebView() != null);
        assertEquals("Wallpaper", ((TextView) tabs.getChildAt(0)).getText().toString());
        WebView page = center.webViewFragment.getWebView();
        assertEquals(BTCConstans.WALL_PAGER_PATH_China + "en_US&appName=dtWeather&tabTimestamp=0", shadowOf(page).getLastLoadedUrl());

        // what the store page's buttons call
        BTCJSInterface bridge = center.webViewFragment.mBtcJsInterface;
        bridge.download("ralrotro_wallpaper", "7", store.wallpaperUrl("7"), store.sha1("7"));
        TestSupport.waitFor("the checked download", () -> shadowOf(TestSupport.app()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.zenvivel.theme.changed".equals(sent.getAction())));
        bridge.use("ralrotro_wallpaper", "7");
        assertEquals(center.getString(R.string.btc_string_use_success), ShadowToast.getTextOfLatestToast());
        assertTrue(bridge.isUsed("ralrotro_wallpaper", "7"));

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
        assertEquals(sky.getPath(), BTCRalrotroWallpaperManager.getInstance().getValuePath());
        assertTrue(shadowOf(WallpaperManager.getInstance(center)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        box.stop();
        store.stop();
    }
}
