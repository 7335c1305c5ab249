/*
 * Records app events to a local text log, with one instance per application context. Every capture
 * variant, the page and session hooks and a JavaScript bridge build one line of text and pass it
 * to record, which appends it with a millisecond timestamp. record is synchronized, so lines from
 * different threads are not interleaved, and it creates the log folder on each call. Write
 * failures are only logged as warnings.
 */
package com.lanvenor.analyticsone;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The in-house analytics, one per application. Events are recorded locally: each is a line
 * "time<TAB>event[ attributes]" appended to files/analytics-logs/events.log.
 */
public class AnalyticsOne {

    private static final String TAG = "AnalyticsOne";
    /**
     * Keyed by the application context, so every activity of one app shares one instance and the
     * map holds no activity.
     */
    private static final Map<Context, AnalyticsOne> sInstances = new HashMap<Context, AnalyticsOne>();

    private final File mLogFile;

    private AnalyticsOne(Context appContext) {
        mLogFile = new File(appContext.getFilesDir(), "analytics-logs/events.log");
    }

    public static AnalyticsOne getInstance(Context context) {
        // Lookup and insert happen under one lock, so two threads cannot create two instances for
        // the same app.
        synchronized (sInstances) {
            Context appContext = context.getApplicationContext();
            AnalyticsOne instance = sInstances.get(appContext);
            if (instance == null) {
                instance = new AnalyticsOne(appContext);
                sInstances.put(appContext, instance);
            }
            return instance;
        }
    }

    public void capture(String event) {
        record(event);
    }

    public void capture(String event, Map<String, String> attributes) {
        // TreeMap sorts attributes by key, so the same map always logs the same text: {b=2, a=1}
        // is written as "event {a=1, b=2}".
        record(attributes == null || attributes.isEmpty() ? event : event + " " + new TreeMap<String, String>(attributes));
    }

    public void capture(String event, int value) {
        record(event + " " + value);
    }

    /** An event with two numbers, recorded as given (the box counts page views as 1,2 and visitors as 1,1). */
    public void capture(String event, int first, int second) {
        // For example, capture("view", 1, 2) writes "view 1,2".
        record(event + " " + first + "," + second);
    }

    public void pageResume(Context context, String page) {
        // The Context argument is ignored; only the page name is logged.
        record("pageResume " + page);
    }

    public void pagePause(Context context, String page) {
        record("pagePause " + page);
    }

    public void sessionResume(Context context) {
        record("sessionResume");
    }

    public void sessionPause(Context context) {
        record("sessionPause");
    }

    /** Lets the page in webView record events too: AnalyticsOne.capture(event) in its script. */
    public void registerJSInterface(WebView webView, WebChromeClient chromeClient) {
        // The object is exposed to page scripts as window.AnalyticsOne, and only its methods
        // marked @JavascriptInterface can be called; the chromeClient argument is not used.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void capture(String event) {
                // Bridge calls arrive on a WebView background thread, which the synchronized
                // record keeps in order with app-side calls.
                record(event);
            }
        }, "AnalyticsOne");
    }

    private synchronized void record(String line) {
        mLogFile.getParentFile().mkdirs();
        // The true flag appends, and a new FileWriter per line keeps no file handle open between
        // events.
        try (Writer out = new FileWriter(mLogFile, true)) {
            out.write(System.currentTimeMillis() + "\t" + line + "\n");
        } catch (IOException e) {
            Log.w(TAG, "could not record " + line, e);
        }
    }
}
