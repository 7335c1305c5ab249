/*
 * Checks the ad shown when the app returns from the background. The remote switch sets the ad type
 * and interval; a test then backgrounds the open activities, moves the main looper's clock
 * forward, and expects SplashActivity, FullVideoActivity or nothing to be started.
 * ProcessLifecycleOwner is one object for the whole JVM, so setUp rewinds its counters and flags
 * before attaching it to this test's application. awayAndBack relies on that to see the app leave
 * and return to the foreground.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.zenvivel.privacy.WebFeedBackActivity;
import com.zenvivel.weather.ui.activity.FullVideoActivity;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.activity.SplashActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Coming back from the background after the remote interval opens the hot-start ad. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenvivel.weather.ProcessLifecycleObserver") // its clock is the test's
public class HotStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.server();
        TestSupport.laterLaunch();
        TestSupport.locateAt(39.91, 116.40);
        // The process owner is one object per test JVM: start its counts afresh, then attach it
        // to this test's application as its manifest provider does.
        Object owner = ProcessLifecycleOwner.get();
        // Counters go to 0 and the pause and stop flags to true, the state a new owner starts in;
        // values left over from an earlier test would keep the app counted as started.
        for (String name : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, name.endsWith("Sent") ? (Object) true : (Object) 0);
        }
        // Running the initializer's content provider attaches the owner to this test's
        // application.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    private static void switchModel(int adType, int interval) {
        // commit writes ad_type and ad_interval synchronously, so they are in place before the
        // next activity is built.
        TestSupport.app().getSharedPreferences("switch_model", Context.MODE_PRIVATE).edit()
                .putInt("ad_type", adType).putInt("ad_interval", interval).commit();
    }

    /** Sends the app to the background for the given seconds, then brings the activity back. */
    private static Intent awayAndBack(long seconds, ActivityController<?>... open) {
        for (ActivityController<?> controller : open) {
            // Each given controller is paused and stopped in order, which brings the started count
            // to zero and sends the app to the background.
            controller.pause().stop();
        }
        // Idling the main looper for the given seconds moves its clock forward by the time spent
        // away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Each call takes one intent off the queue, so the empty loop drains everything started
        // earlier.
        while (shadowOf(TestSupport.app()).getNextStartedActivity() != null) {
            // only what the return starts counts
        }
        // Only the last controller is brought back, so the array must not be empty; the result is
        // null when the return starts nothing.
        open[open.length - 1].restart().resume();
        return shadowOf(TestSupport.app()).getNextStartedActivity();
    }

    @Test
    public void splashAdAfterTheIntervalThenItCloses() throws Exception {
        switchModel(1, 30);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With type 1 and a 30-second interval, 65 seconds away is past the interval, so the
        // splash screen is started with isIcon false.
        Intent hot = awayAndBack(65, main);
        assertEquals(SplashActivity.class.getName(), hot.getComponent().getClassName());
        assertFalse(hot.getBooleanExtra("isIcon", true));

        Activity splash = Robolectric.buildActivity(SplashActivity.class, hot).setup().get();
        TestSupport.waitFor("the splash to close", splash::isFinishing);
        // The splash closes by itself and starts nothing after it.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void fullVideoAdButNotOverAnExcludedActivity() throws Exception {
        // Type 2 with a 1-second interval makes 3 seconds away enough for the full-screen video
        // ad.
        switchModel(2, 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent hot = awayAndBack(3, main);
        assertEquals(FullVideoActivity.class.getName(), hot.getComponent().getClassName());
        ActivityController<FullVideoActivity> video = Robolectric.buildActivity(FullVideoActivity.class, hot).setup();
        TestSupport.waitFor("the no-fill video to close", video.get()::isFinishing);

        ActivityController<WebFeedBackActivity> feedback = Robolectric.buildActivity(WebFeedBackActivity.class).setup();
        // The second return resumes WebFeedBackActivity, the last controller, and no ad is started
        // over it even though the interval has passed again.
        assertNull(awayAndBack(3, main, video, feedback));
    }
}
