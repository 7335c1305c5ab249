/*
 * Checks that the share dialog, opened over a settings screen with the path of a PNG written to
 * the app's files directory, ends up showing that image in its image view.
 */
package com.zenvivel.weather;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvivel.weather.ui.main.ShareFragmentDialog;
import com.zenvivel.weather.ui.other.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void savedImageIsShownInItsBoundView() throws Exception {
        // Clears the process-wide singletons so that no state bound to an earlier test's context
        // carries over.
        TestSupport.resetSingletons();
        File image = new File(TestSupport.app().getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Compressing a 4×4 ARGB bitmap as PNG gives the dialog a real, decodable file. The
            // try block closes the stream before the dialog reads the file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShareFragmentDialog dialog = ShareFragmentDialog.getInstance(image.getAbsolutePath());
        dialog.show(host.getSupportFragmentManager(), "share");
        // The image can arrive after the dialog is shown. The wait pumps the main looper until the
        // dialog exists and its image view holds a drawable, and fails after fifteen seconds.
        TestSupport.waitFor("the shared image", () -> dialog.getDialog() != null
                && ((ImageView) dialog.getDialog().findViewById(R.id.iv_share_image)).getDrawable() != null);
    }
}
