/*
 * Formats and parses dates with fixed patterns. The shared formatters use the time zone captured
 * by initTimeZone, which runs at class load and must be called again to pick up a later zone
 * change. formatDate1 and parseDate build a fresh formatter on each call, and that formatter uses
 * the default zone at call time rather than sTimeZone. getTimeString builds an unpadded timestamp
 * from android.text.format.Time.
 */
package com.zenvivel.commons.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
	public static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
	public static final String DATETIMEHOUR = "yyyy-MM-dd HH";
	public static final String DATE = "yyyy-MM-dd";
	
	public static SimpleDateFormat simpleTimeFormat2Date = new SimpleDateFormat(
			DATE);
	public static SimpleDateFormat simpleTimeFormat2hour = new SimpleDateFormat(
			DATETIMEHOUR);
	public static SimpleDateFormat simpleTimeFormat2second = new SimpleDateFormat(
			DATETIME);
	
	public static final SimpleDateFormat simpleTimeFormatShort24 = new SimpleDateFormat("HH:mm");
	public static final SimpleDateFormat simpleTimeFormatShort12 = new SimpleDateFormat("hh:mm");
	public static final SimpleDateFormat simpleDateFormatMDDate = new SimpleDateFormat("MM.dd");
	/**
	 * Set here and again by initTimeZone; the formatters and getCalenderTZ read it.
	 */
	public static TimeZone sTimeZone = TimeZone.getDefault();

	
	static {
		// Static initializers run in text order, so all six formatters exist by the time their
		// zone is applied.
		initTimeZone();
	}

	public static String getCurentTimeString() {
		return getTimeString(System.currentTimeMillis());
	}

	public static String getTimeString(long time) {
		// Time() starts in the default zone. month is zero-based, hence the +1 below. No field is
		// zero-padded, so month 3, day 5 at 9:07:03 yields "-3-5_9-7-3" after the year.
		Time now = new Time();
		now.set(time);
		StringBuilder sb = new StringBuilder();
		sb.append(now.year)
				.append("-")
				.append(now.month + 1)
				.append("-")
				.append(now.monthDay)
				.append("_")
				.append(now.hour)
				.append("-")
				.append(now.minute)
				.append("-")
				.append(now.second);

		return sb.toString();
	}

	public static void initTimeZone() {
		// Re-reads the default zone and applies it to each of the six shared formatters. Nothing
		// else updates them.
		sTimeZone = TimeZone.getDefault();
		simpleTimeFormat2Date.setTimeZone(sTimeZone);
		simpleTimeFormat2hour.setTimeZone(sTimeZone);
		simpleTimeFormat2second.setTimeZone(sTimeZone);
		simpleTimeFormatShort24.setTimeZone(sTimeZone);
		simpleTimeFormatShort12.setTimeZone(sTimeZone);
		simpleDateFormatMDDate.setTimeZone(sTimeZone);
		
	}
	
	/**
	 * get calender tz
	 */
	public static Calendar getCalenderTZ() {
		// Returns a new Calendar on every call, set to the current time in sTimeZone.
		return Calendar.getInstance(sTimeZone);
	}

	/**
	 * Format date to time format yyyy-MM-dd
	 *
	 * @param date
	 */
	public static String formatDate(Date date) {
		Date date1 = date;
		// A null date means the current instant. The zone only affects how that instant is
		// printed.
		if (date1 == null)
			date1 = getCalenderTZ().getTime();
		return (simpleTimeFormat2Date.format(date1));
	}

	/**
	 * Format date to time format yyyy-MM-dd HH:mm:ss
	 *
	 * @param date
	 */
	public static String formatSecond(Date date) {
		Date date1 = date;
		if (date1 == null)
			date1 = getCalenderTZ().getTime();
		return simpleTimeFormat2second.format(date1);
	}

	/**
	 * Format date to time format yyyy-MM-dd HH
	 *
	 * @param date
	 */
	public static String formatHour(Date date) {
		Date date1 = date;
		if (date1 == null)
			date1 = getCalenderTZ().getTime();
		return simpleTimeFormat2hour.format(date1);
	}

	/**
	 * Format date to target format
	 *
	 * @param date
	 * @param formatMode
	 */
	public static String formatDate1(Date date, String formatMode) {
		Date date1 = date;
		if (date == null)
			date1 = getCalenderTZ().getTime();
		// An invalid formatMode throws IllegalArgumentException from the SimpleDateFormat
		// constructor.
		SimpleDateFormat sdf = new SimpleDateFormat(formatMode);
		return (sdf.format(date1));
	}

	/**
	 * Parse date by format yyyy-MM-dd
	 *
	 * @param dateStr
	 */
	public static Date parseDate(String dateStr) {
		return parseDate(dateStr, DATE);
	}

	/**
	 * Parse date by format yyyy-MM-dd HH:mm:ss
	 *
	 * @param dateStr
	 */
	public static Date parseTime(String dateStr) {
		return parseDate(dateStr, DATETIME);
	}

	/**
	 * Parse date by special format
	 *
	 * @param dateStr
	 * @param formatMode
	 */
	public static Date parseDate(String dateStr, String formatMode) {
		Date date = null;
		// A text that does not match gives null. A null dateStr is not caught, because parse
		// throws NullPointerException rather than ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat(formatMode);
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			date = null;
		}
		return date;
	}
}
