/*
 * Drives a first launch end to end under Robolectric. It resets shared singletons, fixes the
 * device location, starts the splash screen and accepts the consent dialog. It then grants every
 * permission the app asks for, feeds the grant back to the splash, and builds the main screen from
 * the intent the splash started. Between steps it polls with TestSupport.waitFor, because the app
 * does its work on other threads. save renders the window, plus any dialog on top of it, into a
 * PNG.
 */
package com.zenvivel.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): a first launch of the app from its launcher activity, with the weather-server
 * stand-in on 127.0.0.1, saving a PNG of each screen it reaches under target/screens/.
 * Left out of `mvn test`; run it with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w392dp-h850dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.resetSingletons();
        System.out.println("weather-server stand-in at " + TestSupport.server().baseUrl());
        // The location is fixed so the main screen resolves a known city; the final wait checks
        // the title against that city's name.
        TestSupport.locateAt(39.91, 116.40);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor("the consent dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        save("01-consent", splash, consent);

        consent.findViewById(com.zenvivel.procommon.R.id.user_privacy_ok).performClick();
        // Granting in the shadow application alone does not reach the activity. The test therefore
        // also calls onRequestPermissionsResult itself, with request code 111 and an all-granted
        // array of the same length as the permission list.
        String[] permissions = PermissionConfig.INSTANCE.getAllPermissions();
        shadowOf(TestSupport.app()).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(111, permissions, granted);
        TestSupport.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at;
        // MainActivity is then built from it with whatever extras the splash added.
        Intent next = shadowOf(splash).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView title = main.findViewById(com.dt.idobox.R.id.location_title);
        // Both conditions must hold: non-empty degrees text shows that the weather has arrived,
        // and the title match shows that the location resolved to the expected city.
        TestSupport.waitFor("the located city's weather", () -> {
            TextView degrees = main.findViewById(R.id.degrees);
            return degrees != null && degrees.getText().length() > 0 && "北京".contentEquals(title.getText());
        });
        save("02-main", main, null);
    }

    private static void save(String name, Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view's laid-out size comes from the class-level qualifiers: 392 by 850 dp at
        // xhdpi (twice as many pixels) gives 784 by 1700 pixels. createBitmap rejects a zero
        // width, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // The dialog is drawn over a black wash at alpha 128 of 255, which dims the screen
            // behind it.
            canvas.drawARGB(128, 0, 0, 0);
            // Centres the dialog on the screen. For example, a 700-pixel-wide dialog on the
            // 784-pixel screen is shifted right by 42 pixels.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File out = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens on the first save; the path is relative to the directory
        // the tests run in.
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen " + out.getAbsolutePath());
    }
}
