// Stand-in for the outside analytics SDK's event agent (com.umeng.analytics). Events are kept in
// memory, in order, for tests to read (getEvents); onKillProcess saves them to the
// SharedPreferences file "umeng_local_events" before the caller ends the process.
package com.umeng.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {

    private static final List<String> sEvents = new ArrayList<>();

    /** Each entry is the event id, followed by its sorted attributes if it has any: "id {k=v}". */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }

    public static synchronized void onEvent(Context context, String eventId) {
        sEvents.add(eventId);
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> map) {
        sEvents.add(map == null || map.isEmpty() ? eventId : eventId + " " + new TreeMap<>(map));
    }

    /** Page tracking: recorded as "onResume <Activity class>". */
    public static synchronized void onResume(Context context) {
        sEvents.add("onResume " + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        sEvents.add("onPause " + context.getClass().getName());
    }

    /** Page tracking by name: recorded as "onPageStart <page>". */
    public static synchronized void onPageStart(String page) {
        sEvents.add("onPageStart " + page);
    }

    public static synchronized void onPageEnd(String page) {
        sEvents.add("onPageEnd " + page);
    }

    public static synchronized void onKillProcess(Context context) {
        context.getSharedPreferences("umeng_local_events", Context.MODE_PRIVATE).edit()
                .putString("events", TextUtils.join("\n", sEvents))
                .commit();
    }
}
