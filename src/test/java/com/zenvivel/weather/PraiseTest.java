/*
 * Walks MainActivity's rating prompt through its AppSettings fields. lastRunTime is the day the
 * prompt was last closed, as a yyyyMMdd number. showThumbUpEd marks that the user rated or
 * complained, and showThumbUp is set directly to force the prompt in the second test. The first
 * test's steps depend on each other, so their order matters. launch counts a dialog as the prompt
 * only if it is showing and contains praise_ok, so other dialogs read as no prompt.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zenvivel.privacy.WebFeedBackActivity;
import com.zenvivel.procommon.R;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.util.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt MainActivity offers at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class PraiseTest {

    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
        TestSupport.locateAt(39.91, 116.40);
        settings = AppSettings.Companion.getInstance(TestSupport.app());
    }

    /** Starts the main screen; the rating prompt if it shows, else null. */
    private static Dialog launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.praise_ok) != null ? dialog : null;
    }

    @Test
    public void promptShowsOnceADayUntilRatedOrStopped() {
        // The first launch shows no prompt, while the second does, so prompt is non-null here.
        assertEquals(null, launch());
        Dialog prompt = launch();
        prompt.findViewById(R.id.praise_close).performClick();
        // Today as a yyyyMMdd long; closing the prompt stores it, so a third launch on the same
        // day shows nothing.
        long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        assertEquals(today, settings.getLastRunTime());
        assertEquals(null, launch());

        // Setting lastRunTime to today - 1 makes the next launch treat the prompt as not yet shown
        // today.
        settings.setLastRunTime(today - 1);
        prompt = launch();
        // Ticking the checkbox before closing stops the prompt for good: even with an earlier
        // lastRunTime, the next launch shows nothing.
        prompt.findViewById(R.id.understand_cb).performClick();
        prompt.findViewById(R.id.praise_close).performClick();
        settings.setLastRunTime(today - 1);
        assertEquals(null, launch());

        // Clearing showThumbUpEd brings the prompt back. Rating opens the store page for this
        // package and sets the flag again.
        settings.setShowThumbUpEd(false);
        launch().findViewById(R.id.praise_ok).performClick();
        Intent market = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.zenvivel.weather", market.getDataString());
        assertTrue(settings.isShowThumbUpEd());
    }

    @Test
    public void complainOpensTheFeedbackPage() {
        // Forcing showThumbUp makes the very first launch show the prompt, unlike the first test.
        settings.setShowThumbUp(true);
        launch().findViewById(R.id.praise_no).performClick();
        assertEquals(WebFeedBackActivity.class.getName(),
                shadowOf(TestSupport.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isShowThumbUpEd());
    }
}
