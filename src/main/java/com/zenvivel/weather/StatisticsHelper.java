/*
 * Forwards analytics events to App.analyticsOne and records per tag, in one preferences file,
 * whether a report was made today or ever. Callers check shouldDoStatistics or
 * hasDoneOnceStatistics first, then record with setHasDoneStatisticsNow or
 * setHasDoneOnceStatistics after reporting. Whichever method runs first opens the shared
 * preferences object.
 */
package com.zenvivel.weather;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class StatisticsHelper {
    public static void onEvent(Context context, String event) {
        App.analyticsOne.capture(event);
    }

    public static void onEvent(Context context, String event, Map<String, String> map) {
        App.analyticsOne.capture(event,map);
    }

    private static final String STATISTIC_FILE_NAME = "STATISTIC.sps";
    private static SharedPreferences sSharedPreferences;

    /**
     * Compares only day-of-year numbers: a stamp from day 45 gives false on day 45 and true on day
     * 46. An unstamped tag reads as 0, the epoch, so it gives true except on the epoch's
     * day-of-year.
     */
    public static boolean shouldDoStatistics(Context context, String tag) {
        long lastTime = getLastStatisticsTime(context, tag);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(lastTime));
        int lastStatisticsDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date());
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (currentDay == lastStatisticsDay) {
            return false;
        } else {
            return true;
        }
    }

    private static long getLastStatisticsTime(Context context, String tag) {
        if (sSharedPreferences == null) {
            sSharedPreferences = context.getSharedPreferences(STATISTIC_FILE_NAME, Context.MODE_PRIVATE);
        }
        return sSharedPreferences.getLong(tag, 0);
    }

    /**
     * Stores a long under the tag, while the once methods store a boolean. Each tag therefore
     * belongs to one pair, because reading the other type throws ClassCastException.
     */
    public static void setHasDoneStatisticsNow(Context context, String tag) {
        if (sSharedPreferences == null) {
            sSharedPreferences = context.getSharedPreferences(STATISTIC_FILE_NAME, Context.MODE_PRIVATE);
        }
        sSharedPreferences.edit().putLong(tag, System.currentTimeMillis()).apply();
    }

    public static boolean hasDoneOnceStatistics(Context context, String tag) {
        if (sSharedPreferences == null) {
            sSharedPreferences = context.getSharedPreferences(STATISTIC_FILE_NAME, Context.MODE_PRIVATE);
        }
        return sSharedPreferences.getBoolean(tag, false);
    }

    public static void setHasDoneOnceStatistics(Context context, String tag) {
        if (sSharedPreferences == null) {
            sSharedPreferences = context.getSharedPreferences(STATISTIC_FILE_NAME, Context.MODE_PRIVATE);
        }
        sSharedPreferences.edit().putBoolean(tag, true).apply();
    }
}
