/*
 * Hands out one AnalyticsOne wrapper per application context through getInstance. Holders are
 * cached in a static map keyed by the application context, so every Activity or Service of one app
 * gets the same holder and the same AnalyticsOne.
 */
package com.lanvenor.autoupdater;

import android.content.Context;

import com.lanvenor.analyticsone.AnalyticsOne;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计分析.
 */
public class AnalyticsHolder {

    private final AnalyticsOne mAnalytics;
    private static final Map<Context, AnalyticsHolder> sInstances = new HashMap<Context, AnalyticsHolder>();

    private AnalyticsHolder(Context context) {
        // Uses the application context, since the holder lives in a static map and must not keep
        // an Activity alive.
        mAnalytics = AnalyticsOne.getInstance(context.getApplicationContext());
    }

    /**
     * Get singleton instance of AnalyticsHolder
     *
     * @param context
     * @return Application's only AnalyticsHolder instance
     */
    public static synchronized AnalyticsHolder getInstance(Context context) {
        // A null context yields null instead of throwing, so callers must check the result.
        if (context == null) {
            return null;
        }

        synchronized (sInstances) {
            Context appContext = context.getApplicationContext();
            AnalyticsHolder instance = sInstances.get(appContext);
            if (instance == null) {
                instance = new AnalyticsHolder(appContext);
                sInstances.put(appContext, instance);
            }
            return instance;
        }
    }


    /**
     * 统计工具.
     *
     * @return AnalyticsOne
     */
    public AnalyticsOne analyticsOne() {
        return mAnalytics;
    }

}
