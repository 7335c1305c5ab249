/*
 * Tests two feedback screens. WebFeedBackActivity posts device details to a page whose answer is
 * checked; FeedBackActivity either rejects blank text or records it as an analytics event and
 * closes. The web test runs against a FeedbackServer whose base URL is published through a system
 * property. The class-level Config installs PostingWebView, so the posted form goes over HTTP and
 * its answer page can be read back.
 */
package com.zenvivel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.zenvivel.privacy.FeedBackActivity;
import com.zenvivel.privacy.WebFeedBackActivity;
import com.zenvivel.procommon.R;

import feedbackserver.FeedbackServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The feedback page (WebFeedBackActivity with the page stand-in) and the local form. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeedbackTest.PostingWebView.class)
public class FeedbackTest {

    /** Robolectric's WebView loads nothing: this one posts like a browser and keeps the answer page. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        @Implementation
        protected void postUrl(String url, byte[] postData) throws Exception {
            // The shadow opens a connection to the given URL and sends postData as the request
            // body, as a browser does on a form post.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData);
            }
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                // The answer is read one byte at a time until read returns -1, then decoded as
                // UTF-8 before being loaded.
                for (int b; (b = in.read()) >= 0; ) {
                    page.write(b);
                }
            }
            // Loading the answer through loadDataWithBaseURL records it on the shadow, where the
            // test reads it back with getLastLoadDataWithBaseURL.
            loadDataWithBaseURL(url, page.toString("UTF-8"), "text/html", "UTF-8", null);
        }
    }

    @Test
    public void feedbackPageGetsTheDeviceForm() {
        System.setProperty("feedback.page.url", FeedbackServer.start(0).baseUrl());
        // The build model set here is expected back in the page as clientInfo, next to osVersion
        // and clientVersion.
        ShadowBuild.setModel("Mi 10");
        WebFeedBackActivity activity = Robolectric.buildActivity(WebFeedBackActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_feed_webview);
        String page = ((PostingWebView) shadowOf(webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("product 302003"));
        assertTrue(page, page.contains("<li>osVersion: 35</li><li>clientInfo: Mi 10</li><li>clientVersion: 1.0</li>"));
    }

    @Test
    public void localFormSendsItsTextAsTheFeedbackEvent() {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText text = activity.findViewById(R.id.feedback_edit);
        // Text of spaces only counts as empty: submitting shows the fill-in toast and the screen
        // stays open.
        text.setText("   ");
        activity.findViewById(R.id.feedback_sub).performClick();
        assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        text.setText("rain icon is wrong");
        activity.findViewById(R.id.feedback_sub).performClick();
        // Real text is recorded as the feedback event, with the text under the feedback key, and
        // then the screen finishes.
        assertTrue(MobclickAgent.getEvents().contains("feedback {feedback=rain icon is wrong}"));
        assertTrue(activity.isFinishing());
    }
}
