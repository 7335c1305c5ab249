/*
 * Drives the splash screen through the first-launch consent flow and through a later launch. Each
 * test builds a SplashActivity and finds the consent dialog as the latest dialog Robolectric
 * recorded. It clicks the dialog's buttons and then checks the first-launch flag in AppSettings,
 * the notification channel created on consent, the permission request and the start of
 * MainActivity. Singletons are reset before and after each test so that every activity gets fresh
 * settings.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvivel.privacy.AgreementActivity;
import com.zenvivel.privacy.PrivacyLinkSpan;
import com.zenvivel.privacy.PrivacyPolicyActivity;
import com.zenvivel.procommon.R;
import com.zenvivel.weather.ui.activity.MainActivity;
import com.zenvivel.weather.ui.activity.SplashActivity;
import com.zenvivel.weather.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import docsserver.DocsServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @After
    public void tearDown() throws Exception {
        // Resets again after the test so that a later test class does not find settings bound to
        // this test's context.
        TestSupport.resetSingletons();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Returns the newest dialog once one exists. Pumping the main looper lets a dialog that is
     * posted after setup appear.
     */
    private static Dialog consentDialog() throws InterruptedException {
        TestSupport.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchAgreeAsksPermissionsThenOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel named after the package appears only once the SDKs start. Its absence here
        // shows that nothing started before consent.
        assertNull("no SDK starts before consent", notifications.getNotificationChannel(splash.getPackageName()));

        // The OK click alone clears the flag, creates the channel and requests permissions, so the
        // assertions that follow need no looper pump.
        consentDialog().findViewById(R.id.user_privacy_ok).performClick();
        assertFalse(AppSettings.Companion.getInstance(splash).isFirstLaunch());
        assertNotNull("initSdks ran", notifications.getNotificationChannel(splash.getPackageName()));
        assertTrue(shadowOf(splash).getLastRequestedPermission().requestedPermissions.length > 0);

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Delivers the result for a granted fine-location permission directly to the activity, as
        // the system would. The main screen is started later, hence the wait.
        splash.onRequestPermissionsResult(111, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        TestSupport.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it hands over to the main screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void disagreeOffersNoJoinWhoseConfirmConsents() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = consentDialog();
        consent.findViewById(R.id.user_privacy_none).performClick();
        Dialog noJoin = ShadowDialog.getLatestDialog();
        // The newest dialog must be a different object from the consent dialog and must still be
        // showing.
        assertTrue(noJoin != consent && noJoin.isShowing());

        // Declining on its own keeps the first-launch flag set.
        assertTrue(AppSettings.Companion.getInstance(splash).isFirstLaunch());

        // The second dialog's OK closes it, clears the flag and goes on to the permission request.
        noJoin.findViewById(R.id.user_privacy_ok).performClick();
        assertFalse(noJoin.isShowing());
        assertFalse(AppSettings.Companion.getInstance(splash).isFirstLaunch());
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void consentLinksOpenAgreementAndPrivacyPolicy() throws Exception {
        // Port 0 lets the documents server pick a free port. The property is set before the splash
        // is built so that the link targets point at that server.
        DocsServer docs = DocsServer.start(0);
        System.setProperty("docs.server.url", docs.baseUrl());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) consentDialog().findViewById(R.id.msg)).getText();
        PrivacyLinkSpan[] links = text.getSpans(0, text.length(), PrivacyLinkSpan.class);
        // The consent text carries exactly two link spans, told apart by their agreement field:
        // one opens the agreement and the other opens the privacy policy.
        assertEquals(2, links.length);
        for (PrivacyLinkSpan link : links) {
            // A click with a null view is enough. Each click starts one activity, and
            // getNextStartedActivity consumes that intent before the next link is clicked.
            link.onClick(null);
            Intent opened = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> page = link.agreement ? AgreementActivity.class : PrivacyPolicyActivity.class;
            assertEquals(page.getName(), opened.getComponent().getClassName());
            // The page is built from the captured intent, so its web view loads the URL that
            // intent leads to.
            WebView web = Robolectric.buildActivity(page, opened).setup().get().findViewById(R.id.privacy_webview);
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url.startsWith(docs.baseUrl()));
            // toASCIIString percent-encodes any non-ASCII characters before the request is sent,
            // and the server must answer 200.
            assertEquals("the documents server has the page", 200,
                    ((HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection()).getResponseCode());
        }
        docs.stop();
    }

    @Test
    public void laterLaunchSkipsConsentAndOpensMain() throws Exception {
        // Marks consent as given and grants every permission, so the splash skips the dialog and
        // goes straight on.
        TestSupport.laterLaunch();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // No dialog at all is shown on this path.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnNoJoinLeavesTheChoiceOpen() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        consentDialog().findViewById(R.id.user_privacy_none).performClick();
        Dialog noJoin = ShadowDialog.getLatestDialog();
        noJoin.onBackPressed();
        assertTrue(noJoin.isShowing());
    }
}
