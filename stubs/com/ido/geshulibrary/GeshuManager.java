// Stand-in for the outside page-statistics SDK (com.ido.geshulibrary). Page resumes and pauses are
// kept in memory, in order, as "onPageResume <page>" / "onPagePause <page>" (getEvents).
package com.ido.geshulibrary;

import java.util.ArrayList;
import java.util.List;

public class GeshuManager {
    private static final GeshuManager INSTANCE = new GeshuManager();
    private final List<String> events = new ArrayList<>();

    public static GeshuManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized void onPageResume(String page) {
        events.add("onPageResume " + page);
    }

    public synchronized void onPagePause(String page) {
        events.add("onPagePause " + page);
    }
}
