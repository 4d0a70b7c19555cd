/*
 * Repeats several date and time helpers built on java.sql.Date, java.sql.Time and
 * SimpleDateFormat, and adds one that combines a date with a time of day into epoch milliseconds;
 * nothing is shared between calls.
 */
package com.zalvador.inzziiods.utils

import java.sql.Date
import java.sql.Time
import java.text.SimpleDateFormat
import java.util.Calendar

object DateUtils {

    @JvmStatic
    fun getTime(hour:Int,minute: Int, second: Int): java.sql.Time {
        return java.sql.Time(hour,minute,second)
    }

    fun getCurrentDateTime(): java.sql.Date {
        return java.sql.Date(System.currentTimeMillis())
    }

    fun getCurrentDateWithoutTime(): java.sql.Date {
        return java.sql.Date(System.currentTimeMillis())
    }

    fun getCurrentTime(): java.sql.Time {
        return java.sql.Time(System.currentTimeMillis())
    }

    fun getCurrentDateTimeAsString(): String {
        val date = Date(System.currentTimeMillis())
        return SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date)
    }

    fun getDateTimeAsString(date: java.sql.Date?): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)

    fun getDateAsString(date: java.sql.Date?): String = SimpleDateFormat("yyyy-MM-dd").format(date)

    fun getTimeAsString(time: java.sql.Time?): String = SimpleDateFormat("HH:mm:ss").format(time)

    /**
     * Reads the hour, minute and second of the time in the default time zone and adds them to the
     * date as offsets, and the calendar carries any overflow, so a date at 22:00 plus a time of
     * 03:30:00 lands at 01:30 on the next day; the result is epoch milliseconds.
     */
    fun addTimeToDate(date:Date, time: Time): Long {
        val dateMain = Calendar.getInstance();
        dateMain.timeInMillis = date.time

        val timeMain = Calendar.getInstance()
        timeMain.timeInMillis = time.time

        dateMain.add(Calendar.HOUR_OF_DAY,timeMain.get(Calendar.HOUR_OF_DAY))
        dateMain.add(Calendar.MINUTE, timeMain.get(Calendar.MINUTE))
        dateMain.add(Calendar.SECOND,timeMain.get(Calendar.SECOND))

        return dateMain.timeInMillis
    }
}
