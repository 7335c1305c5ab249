/*
 * Formats epoch times for display with shared SimpleDateFormat patterns in the device's default
 * locale and time zone, and tests whether an observation time is at least ten minutes old.
 */
package com.zenvivel.weather.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object DateFormatter {

    val MONTH_DAY_FORMAT = SimpleDateFormat("MM-dd")
    val FULL_FORMAT = SimpleDateFormat("yyyyMMddHHmmss")
    val WEEK_FORMAT = SimpleDateFormat("EEEE")
    val FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val HOUR_MINUTE_FORMAT = SimpleDateFormat("HH:mm")
    val HOUR_FORMAT = SimpleDateFormat("HH")

    fun formatHourMinute(millisecond: Int): String {
        // The argument is taken as seconds; converting to Long before multiplying by 1000 keeps
        // real timestamps from overflowing Int.
        val date = Date(millisecond.toLong() * 1000)
        return HOUR_MINUTE_FORMAT.format(date)
    }

    fun formatMonthDay(millisecond: Long): String {
        val date = Date(millisecond * 1000)
        return MONTH_DAY_FORMAT.format(date)
    }

    fun formatWeekday(millisecond: Long): String {
        try {
            val date = Date(millisecond * 1000)
            return WEEK_FORMAT.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
    }

    fun isStale(obsTime: Long): Boolean {
        val now = System.currentTimeMillis() / 1000
        // Both sides are in seconds: 599 s old is fresh, 600 s old is stale, and a future obsTime
        // counts as fresh.
        return (now - obsTime) >= 10 * 60
    }
}
