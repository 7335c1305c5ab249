package com.lanvenor.analyticsone;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The house analytics: events, pages and sessions are recorded in this process, in order, as
 * "event", "event value", "event value type", "event {k=v}", "page+ name", "session+" and so on.
 */
public class AnalyticsOne {

    private static AnalyticsOne sInstance;
    private final List<String> events = new ArrayList<>();

    public static synchronized AnalyticsOne getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsOne();
        }
        return sInstance;
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void capture(String event) {
        events.add(event);
    }

    public synchronized void capture(String event, int value) {
        events.add(event + " " + value);
    }

    /** type 1 counts users (uv), 2 counts views (pv). */
    public synchronized void capture(String event, int value, int type) {
        events.add(event + " " + value + " " + type);
    }

    public synchronized void capture(String event, Map<String, String> map) {
        events.add(event + " " + new TreeMap<>(map));
    }

    public synchronized void pageResume(Activity activity, String page) {
        events.add("page+ " + page);
    }

    public synchronized void pagePause(Activity activity, String page) {
        events.add("page- " + page);
    }

    public synchronized void sessionResume(Context context) {
        events.add("session+");
    }

    public synchronized void sessionPause(Context context) {
        events.add("session-");
    }
}
