package com.dt.idobox.utils;

import java.util.Calendar;

/** Times in seconds since the epoch, days in the device's time zone. */
public class TimeUtil {

    public static boolean checkSameDay(long seconds1, long seconds2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(seconds1 * 1000);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(seconds2 * 1000);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The start of the day after the given time. */
    public static long getNextDate(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() / 1000;
    }
}
