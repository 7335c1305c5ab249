/*
 * Formats and parses dates with fixed patterns, using shared formatters pinned to a time zone
 * captured from the process default, plus a file-name-friendly timestamp. initTimeZone refreshes
 * that zone on all shared formatters; per-call methods build a new SimpleDateFormat instead.
 */
package com.zenvivel.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    public static final String DATETIMEHOUR = "yyyy-MM-dd HH";
    public static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE = "yyyy-MM-dd";

    public static SimpleDateFormat simpleTimeFormat2Date = new SimpleDateFormat(DATE);
    public static SimpleDateFormat simpleTimeFormat2hour = new SimpleDateFormat(DATETIMEHOUR);
    public static SimpleDateFormat simpleTimeFormat2second = new SimpleDateFormat(
            DATETIME);
    public static final SimpleDateFormat simpleTimeFormatShort24 = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat simpleTimeFormatShort12 = new SimpleDateFormat("hh:mm");
    public static final SimpleDateFormat simpleDateFormatMDDate = new SimpleDateFormat("MM.dd");

    public static String getCurentTimeString() {
        return getTimeString(System.currentTimeMillis());
    }

    public static String getTimeString(long time) {
        Time now = new Time();
        now.set(time);
        StringBuilder sb = new StringBuilder();
        // Fields are not zero-padded and Time.month counts from 0, so month index 2, day 5,
        // 9:07:03 gives <year>-3-5_9-7-3.
        sb.append(now.year).append("-")
                .append(now.month + 1).append("-")
                .append(now.monthDay).append("_")
                .append(now.hour).append("-")
                .append(now.minute).append("-")
                .append(now.second);
        return sb.toString();
    }

    static {
        // Runs after the formatter fields above are built, since static initialisers run in order;
        // sTimeZone below is then assigned the same default again.
        initTimeZone();
    }

    public static TimeZone sTimeZone = TimeZone.getDefault();

    /**
     * Call again after the default zone changes; formatters created per call in formatDate1 and
     * parseDate use the default at that moment instead.
     */
    public static void initTimeZone() {
        sTimeZone = TimeZone.getDefault();
        simpleTimeFormat2Date.setTimeZone(sTimeZone);
        simpleTimeFormat2hour.setTimeZone(sTimeZone);
        simpleTimeFormat2second.setTimeZone(sTimeZone);
        simpleTimeFormatShort24.setTimeZone(sTimeZone);
        simpleTimeFormatShort12.setTimeZone(sTimeZone);
        simpleDateFormatMDDate.setTimeZone(sTimeZone);
    }

    public static Calendar getCalenderTZ() {
        return Calendar.getInstance(sTimeZone);
    }

    public static String formatDate1(Date date, String pattern) {
        // A null date means now.
        if(date == null) date = getCalenderTZ().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String formatDate(Date date) {
        if(date == null) date = getCalenderTZ().getTime();

        return simpleTimeFormat2Date.format(date);
    }

    public static String formatSecond(Date date) {
        if(date == null) date = getCalenderTZ().getTime();

        return simpleTimeFormat2second.format(date);
    }

    public static String formatHour(Date date) {
        if(date == null) date = getCalenderTZ().getTime();

        return simpleTimeFormat2hour.format(date);
    }

    public static Date parseDate(String dateStr) {
        return parseDate(dateStr, DATE);
    }

    public static Date parseTime(String dateStr) {
        return parseDate(dateStr, DATETIME);
    }

    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            // An unparsable string gives null rather than an exception.
            return sdf.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }
}
