/*
 * Exercises the app box against local servers started on free ports. The box, update and H5 page
 * addresses are handed over through system properties before each screen or service is built.
 * Tests build activities and services with Robolectric, trigger them as a user would, and poll
 * with TestSupport.waitFor for background work. tearDown resets shared singletons, clears
 * SSPelf.instance, and uses reflection to clear DownloadService's static download manager, so one
 * test's downloads do not carry into the next.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dt.h5toolbox.KWebvActivity;
import com.dt.h5toolbox.KWebvJSInterface;
import com.dt.h5toolbox.global.Constants;
import com.dt.idobox.R;
import com.dt.idobox.SSPelf;
import com.dt.idobox.analysis.AnalysisPolicyMgr;
import com.dt.idobox.bean.StatisticsVO;
import com.dt.idobox.body.DownloadManagerActivity;
import com.dt.idobox.body.IListActivity;
import com.dt.idobox.body.ISettingActivity;
import com.dt.idobox.download.DownloadInfo;
import com.dt.idobox.download.DlNotifService;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.glitter.SplashManager;
import com.dt.idobox.noti.INotification;
import com.dt.idobox.utils.SerializableUtils;
import com.lanvenor.autoupdater.downloader.DownloadManagerService;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.ralrotro.http.HttpHandler;
import com.umeng.analytics.MobclickAgent;
import com.zenvivel.weather.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import api.h5tbx.Router_H5tbx;
import boxserver.BoxServer;
import updateserver.UpdateServer;

/**
 * The app box: the toolbox notification the main screen posts opens the box with its pictures; an app downloads
 * into the list; the box's update row offers a newer version; the exit splash; the H5 box's page downloads an app.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
        SSPelf.instance = null;
        // DownloadService holds its manager in the private static field sDownloadManager; setting
        // it to null keeps this test's download records away from later tests.
        java.lang.reflect.Field manager = DownloadService.class.getDeclaredField("sDownloadManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Test
    public void notificationOpensTheBoxAndAnAppDownloads() throws Exception {
        // Singletons are also reset here at the start, so this test does not depend on what
        // earlier tests left behind.
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
        BoxServer box = BoxServer.start(0);
        System.setProperty("box.server.url", box.baseUrl());
        System.setProperty("box.switch.url", box.switchUrl());
        Context app = TestSupport.app();
        // commit writes synchronously, so the flag is stored before MainActivity is built.
        app.getSharedPreferences("kgs_switch", Context.MODE_PRIVATE).edit().putBoolean("TZL", true).commit();
        TestSupport.locateAt(39.91, 116.40);

        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read only after the remote switches have loaded, that is, once
        // getAdsSwitch returns a non-empty value.
        TestSupport.waitFor("the remote switches", () -> !GlobalConfigMgr.getAdsSwitch(app).isEmpty());
        Notification notification = shadowOf(nm).getNotification(INotification.NOTIFICATION_ID);

        // The saved intent behind the notification's content PendingIntent is what opens the box
        // screen.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        IListActivity boxScreen = Robolectric.buildActivity(IListActivity.class, open).setup().get();
        ListView list = boxScreen.findViewById(R.id.listview);
        // The adapter must report three rows; rows 1 and 2 hold the apps. populateItems lays out
        // the ListView's children so that getChildAt returns them.
        TestSupport.waitFor("the server's apps", () -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        TextView first = list.getChildAt(1).findViewById(R.id.name_1);
        assertEquals("便签", first.getText().toString());
        // the last row holds one app, with no marks
        View last = list.getChildAt(2);
        assertEquals("闹钟", ((TextView) last.findViewById(R.id.name_1)).getText().toString());
        assertEquals(View.GONE, last.findViewById(R.id.hot_1).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.new_logo_txt_1).getVisibility());
        ImageView icon = list.getChildAt(1).findViewById(R.id.imageview_1);
        ViewPager banner = boxScreen.findViewById(R.id.banner);
        // The wait ends when the icon's GradientDrawable has been replaced and the one banner page
        // shows a BitmapDrawable.
        TestSupport.waitFor("the icon and banner pictures", () -> !(icon.getDrawable() instanceof GradientDrawable)
                && banner.getChildCount() == 1 && ((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // Tapping the first app starts its download. Success is read from the state stored in
        // DownloadService's manager, and the saved file must be 40000 bytes long.
        list.getChildAt(1).findViewById(R.id.layout_1).performClick();
        TestSupport.waitFor("the download", () -> {
            DownloadInfo info = DownloadService.getDownloadManager(app).findDownloadInfoByPackageName("com.example.notes");
            return info != null && info.getState() == HttpHandler.State.SUCCESS;
        });
        DownloadInfo info = DownloadService.getDownloadManager(app).findDownloadInfoByPackageName("com.example.notes");
        assertEquals(40000, new File(info.getFileSavePath()).length());

        // The downloads screen then lists the finished app with its control button reading the
        // install string.
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        ListView rows = downloads.findViewById(R.id.ido_toolbox_dlmgr_list);
        shadowOf(rows).populateItems();
        assertEquals("便签", ((TextView) rows.getChildAt(0).findViewById(R.id.dlmgr_item_name)).getText().toString());
        assertEquals(app.getString(R.string.ido_install),
                ((Button) rows.getChildAt(0).findViewById(R.id.dlmgr_item_control)).getText().toString());
        box.stop();
    }

    @Test
    public void updateRowOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // The update server answers the tapped update row. That answer starts
        // UpdateDialogActivity, and confirming the dialog starts DownloadManagerService.
        // Robolectric only records started services, so the test builds and starts that service
        // itself from the recorded intent.
        UpdateServer updates = UpdateServer.start(0);
        System.setProperty("update.server.url", updates.checkUrl());
        Context app = TestSupport.app();
        IListActivity boxScreen = Robolectric.buildActivity(IListActivity.class).setup().get();
        boxScreen.findViewById(R.id.more_info_updata_ry).performClick();
        TestSupport.waitFor("the update dialog", () -> shadowOf(boxScreen).peekNextStartedActivity() != null);
        Intent offer = shadowOf(boxScreen).getNextStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), offer.getComponent().getClassName());

        Robolectric.buildActivity(UpdateDialogActivity.class, offer).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("the download", () -> shadowOf((Application) app).peekNextStartedService() != null);
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class,
                shadowOf((Application) app).getNextStartedService()).create().startCommand(0, 1).get();
        DownloadManager downloads = (DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE);
        // The requested URL is the check URL with "config" replaced by the path of the version 2
        // APK.
        assertEquals(updates.checkUrl().replace("config", "apk/com.zenvivel.weather-2.apk"),
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // Once the installed versionCode is raised to 2, the same tap answers with the up-to-date
        // toast instead of an offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        boxScreen.findViewById(R.id.more_info_updata_ry).performClick();
        TestSupport.waitFor("the up-to-date answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        updates.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void exitSplashShowsItsItemWhoseEventsAreUploaded() throws Exception {
        BoxServer box = BoxServer.start(0);
        System.setProperty("box.server.url", box.baseUrl());
        System.setProperty("box.switch.url", box.switchUrl());
        Context app = TestSupport.app();
        IListActivity boxScreen = Robolectric.buildActivity(IListActivity.class).setup().get();

        SplashManager splash = new SplashManager(boxScreen);
        // showExitDialog is retried until it returns true, that is, until it actually shows the
        // exit dialog.
        TestSupport.waitFor("the exit splash", () -> splash.showExitDialog(boxScreen.getIntent(), null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.ad_img)).getDrawable() instanceof BitmapDrawable);
        // Showing the exit splash records four events in the serialized "bmc" file;
        // pushAnalysisAll then sends them, and the server records the upload.
        TestSupport.waitFor("its four recorded events", () -> {
            StatisticsVO recorded = (StatisticsVO) SerializableUtils.readSerializableFile("bmc", app);
            return recorded != null && recorded.queue.size() == 4;
        });
        AnalysisPolicyMgr.pushAnalysisAll(app);
        TestSupport.waitFor("the statistics upload", () -> !box.uploads.isEmpty());
        box.stop();

        // a picture that no longer reads keeps the next exit splash closed
        ShadowDialog.getLatestDialog().dismiss();
        // The cached exit picture is overwritten with text bytes that do not decode.
        // showExitDialog then returns false, and the latest dialog, already dismissed, stays
        // hidden.
        Files.write(new File(com.dt.idobox.global.Constants.ICONDIR + "exit-compass.png").toPath(), "not a picture".getBytes());
        assertFalse(splash.showExitDialog(boxScreen.getIntent(), null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void boxScreensShowTheStoredChoices() throws Exception {
        ISettingActivity settings = Robolectric.buildActivity(ISettingActivity.class).setup().get();
        // the weekday notification is on until it is closed, and the join choice off until it is made
        assertTrue(((CheckBox) settings.findViewById(R.id.weekday_switch)).isChecked());
        IListActivity boxScreen = Robolectric.buildActivity(IListActivity.class).setup().get();
        // getCreatedFromResId reveals which drawable resource the join button's background came
        // from.
        assertEquals(R.drawable.ido_btn_not_join,
                shadowOf(boxScreen.findViewById(R.id.ido_user_project_check).getBackground()).getCreatedFromResId());
    }

    @Test
    public void h5BoxPageDownloadsAnApp() throws Exception {
        BoxServer box = BoxServer.start(0);
        System.setProperty("h5box.page.url", box.h5PageUrl());
        // The H5 box is opened with the intent the router builds, and its page URL comes from
        // h5box.page.url.
        ActivityController<KWebvActivity> h5 = Robolectric.buildActivity(KWebvActivity.class,
                Router_H5tbx.getInstance().getKWebviewActivity(TestSupport.app(), 0)).setup();
        WebView page = (WebView) KWebvActivity.Companion.getSWebView().getView();
        assertEquals(box.h5PageUrl(), shadowOf(page).getLastLoadedUrl());
        // what the page's download button calls
        KWebvJSInterface bridge = (KWebvJSInterface) shadowOf(page).getJavascriptInterface("NativeInterface");
        bridge.download(box.baseUrl() + "apk/com.example.notes.apk", "12", "com.example.notes", "com.example.notes", "便签",
                box.baseUrl() + "img/notes.png", "APP", false);
        // The saved file is named after the package and "12"; the wait also needs the analytics
        // event recorded when the SHA-1 matches.
        File apk = new File(Constants.DOWNDIR + "com.example.notes_12.apk");
        TestSupport.waitFor("the checked download", () -> apk.length() == 40000 && MobclickAgent.getEvents().contains("dl_sha1_Equal"));
        h5.destroy();
        box.stop();
    }

    @Test
    public void h5DownloadWithoutContentLengthKeepsItsProgress() {
        com.dt.h5toolbox.download.DownloadCallBack callBack = new com.dt.h5toolbox.download.DownloadCallBack(
                "http://localhost/a.apk", "com.example.notes", "a.apk", TestSupport.app(), 1, 1);
        // onLoading is fed -1 and then 0 as its first argument, as when no content length is sent;
        // after both calls getProgress must read 0.
        callBack.onLoading(-1, 4096, false);
        callBack.onLoading(0, 0, false);
        assertEquals(0, callBack.getProgress());
    }

    @Test
    public void secondH5BoxKeepsItsPageWhenTheFirstCloses() {
        // Both activities share the static web view reached through the companion, so destroying
        // the first must not destroy the view the second still shows.
        Intent open = Router_H5tbx.getInstance().getKWebviewActivity(TestSupport.app(), 0);
        ActivityController<KWebvActivity> first = Robolectric.buildActivity(KWebvActivity.class, open).setup();
        Robolectric.buildActivity(KWebvActivity.class, open).setup();
        first.destroy();
        assertTrue(KWebvActivity.Companion.getSWebView() != null
                && !shadowOf((WebView) KWebvActivity.Companion.getSWebView().getView()).wasDestroyCalled());
    }

    @Test
    public void notificationServiceDownloadsAnApp() throws Exception {
        BoxServer box = BoxServer.start(0);
        // External storage is reported as mounted before initDIR sets up the box's folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the FileProvider keeps the folders of the first test that used it
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        IUtils.initDIR(TestSupport.app());
        // The target file is the MD5-based APK name for the package and version 12, inside
        // DOWNDIR.
        File apk = new File(com.dt.idobox.global.Constants.DOWNDIR + IUtils.getMD5APKName("com.example.notes", "12"));
        // The service is built and started directly with the url, path, pkg, versionCode and
        // apkName extras; the wait ends when the file at that path reaches 40000 bytes.
        Robolectric.buildService(DlNotifService.class, new Intent().putExtra("url", box.baseUrl() + "apk/com.example.notes.apk")
                .putExtra("path", apk.getPath()).putExtra("pkg", "com.example.notes").putExtra("versionCode", "12")
                .putExtra("apkName", "便签")).create().startCommand(0, 1);
        TestSupport.waitFor("the download", () -> apk.length() == 40000);
        box.stop();
    }
}
