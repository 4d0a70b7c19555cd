/*
 * Converts between dates, times and text: it trims fractional seconds or the time part from
 * date-time strings, builds java.sql date and time values from the system clock, and formats or
 * parses them with fixed SimpleDateFormat patterns. Each call creates its own formatter, so no
 * formatter state is shared between callers.
 */
package com.zalvador.inzziiods.utils

import java.sql.Date
import java.sql.Time
import java.text.ParseException
import java.text.SimpleDateFormat

object DateTimeUtils {

    fun trimMillsFromStringDateTime(date: String?): String? {
        return when {
            date == null -> null
            // Cuts at the first '.', so "12:30:45.123" becomes "12:30:45"; text without a dot is
            // returned unchanged.
            date.indexOf('.') == -1 -> date
            else -> date.substring(0, date.indexOf('.'))
        }
    }

    fun trimTimeFromStringDateTime(date: String?): String? {
        return when {
            date == null -> null
            // Without a 'T' separator the first 10 characters are kept, the length of a yyyy-MM-dd
            // date; with one, everything before the first 'T' is kept.
            date.indexOf('T') == -1 -> {
                when {
                    date.length > 10 -> date.substring(0, 10)
                    else -> date
                }
            }
            else -> date.substring(0, date.indexOf('T'))
        }
    }

    fun getCurrentDateTime(): java.sql.Date {
        return java.sql.Date(System.currentTimeMillis())
    }

    fun getCurrentDateWithoutTime(): java.sql.Date {
        return Date(System.currentTimeMillis())
    }

    fun getCurrentTime(): java.sql.Time {
        return Time(System.currentTimeMillis())
    }

    fun getCurrentDateTimeAsString(): String {
        val date = Date(System.currentTimeMillis())
        // Separates every field with a hyphen, with no spaces or colons.
        return SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date)
    }

    fun getCurrentDateTimeAsLongString(): String {
        val date = Date(System.currentTimeMillis())
        // Gives the full weekday name, then the time, then day-month-year, in the default locale.
        return SimpleDateFormat("EEEE HH:mm:ss dd-MM-yyyy").format(date)
    }

    /**
     * Null or unparsable text gives null instead of an exception. Parsing is lenient, so out-of-range
     * fields roll over.
     */
    fun getStringAsDateTime(dateTimeStr: String?): java.util.Date? {

        var date: java.util.Date?
        try {
            date = dateTimeStr?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it) }
        } catch (e: ParseException) {
            date = null
        }
        return date;
    }

    fun getDayOfWeek(date: java.util.Date?): String {
        // The weekday name follows the default locale.
        return SimpleDateFormat("EEEE").format(date)
    }

    fun getDayOfWeek(date: java.sql.Date?): String {
        return SimpleDateFormat("EEEE").format(date)
    }

    /**
     * A java.sql.Date still carries the milliseconds it was built from, so the time fields are
     * printed as well.
     */
    fun getDateTimeAsString(date: java.sql.Date?): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)

    fun getDateTimeAsString(date: java.util.Date?): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)

    fun getDateAsString(date: java.sql.Date?): String = SimpleDateFormat("yyyy-MM-dd").format(date)

    fun getDateAsString(date: java.util.Date?): String = SimpleDateFormat("yyyy-MM-dd").format(date)

    fun getTimeAsString(time: java.sql.Time?): String = SimpleDateFormat("HH:mm:ss").format(time)

    @JvmStatic
    fun getTime(hour:Int, minute: Int, second: Int): Time {
        return Time(hour,minute,second)
    }
}
