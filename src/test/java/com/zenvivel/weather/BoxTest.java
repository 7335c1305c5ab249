package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dt.idobox.R;
import com.dt.idobox.SSPelf;
import com.dt.idobox.body.DownloadManagerActivity;
import com.dt.idobox.body.IListActivity;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.noti.INotification;
import com.ralrotro.http.HttpHandler;
import com.zenvivel.weather.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import boxserver.BoxServer;

/** The app box: the toolbox notification the main screen posts opens the box; an app downloads into the list. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
        SSPelf.instance = null;
        java.lang.reflect.Field manager = DownloadService.class.getDeclaredField("sDownloadManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void notificationOpensTheBoxAndAnAppDownloads() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
        BoxServer box = BoxServer.start(0);
        System.setProperty("box.server.url", box.baseUrl());
        System.setProperty("box.switch.url", box.switchUrl());
        Context app = TestSupport.app();
        app.getSharedPreferences("kgs_switch", Context.MODE_PRIVATE).edit().putBoolean("TZL", true).commit();
        TestSupport.locateAt(39.91, 116.40);

        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor("the remote switches", () -> !GlobalConfigMgr.getAdsSwitch(app).isEmpty());
        Notification notification = shadowOf(nm).getNotification(INotification.NOTIFICATION_ID);

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        IListActivity boxScreen = Robolectric.buildActivity(IListActivity.class, open).setup().get();
        ListView list = boxScreen.findViewById(R.id.listview);
        TestSupport.waitFor("the server's apps", () -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        TextView first = list.getChildAt(1).findViewById(R.id.name_1);
        assertEquals("便签", first.getText().toString());
        // the last row holds one app, with no marks
        View last = list.getChildAt(2);
        assertEquals("闹钟", ((TextView) last.findViewById(R.id.name_1)).getText().toString());
        assertEquals(View.GONE, last.findViewById(R.id.hot_1).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.new_logo_txt_1).getVisibility());

        list.getChildAt(1).findViewById(R.id.layout_1).performClick();
        TestSupport.waitFor("the download", () -> {
            DownloadInfo info = DownloadService.getDownloadManager(app).findDownloadInfoByPackageName("com.example.notes");
            return info != null && info.getState() == HttpHandler.State.SUCCESS;
        });
        DownloadInfo info = DownloadService.getDownloadManager(app).findDownloadInfoByPackageName("com.example.notes");
        assertEquals(40000, new File(info.getFileSavePath()).length());

        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView rows = downloads.findViewById(R.id.ido_toolbox_dlmgr_list);
        shadowOf(rows).populateItems();
        assertEquals("便签", ((TextView) rows.getChildAt(0).findViewById(R.id.dlmgr_item_name)).getText().toString());
        assertEquals(app.getString(R.string.ido_install),
                ((Button) rows.getChildAt(0).findViewById(R.id.dlmgr_item_control)).getText().toString());
        box.stop();
    }
}
