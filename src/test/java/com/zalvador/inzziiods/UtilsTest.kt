/*
 * Pins down the helpers of the utils package with plain JUnit, without Robolectric. It covers IP
 * and integer checks, number text conversion, byte array cutting and in-place reversing, and date
 * text trimming, parsing, formatting and time addition.
 */
package com.zalvador.inzziiods

import com.zalvador.inzziiods.utils.ApplicationUtils
import com.zalvador.inzziiods.utils.ArrayUtils
import com.zalvador.inzziiods.utils.DateTimeUtils
import com.zalvador.inzziiods.utils.DateUtils
import java.sql.Time
import java.text.SimpleDateFormat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilsTest {
    @Test
    fun applicationUtilsCheckAndConvertText() {
        assertTrue(ApplicationUtils.IsValidIP("192.168.1.35"))
        listOf(null, " ", "1.2.3", "1.2.3.4.", "1.2.3.256", "a.b.c.d").forEach { assertFalse(it, ApplicationUtils.IsValidIP(it)) }
        assertTrue(ApplicationUtils.IsInteger("-12"))
        assertFalse(ApplicationUtils.IsInteger("1.5"))
        // A comma is read as the decimal point: "12,50" gives 12.5.
        assertEquals(12.5f, ApplicationUtils.ConvertStringToAmount("12,50"))
        // Quantities round half up to whole numbers for the main view: 2.5 gives 3, 2.4 gives 2.
        assertEquals("3", ApplicationUtils.ConvertQuantityToStringAsMainView(2.5f))
        assertEquals("2", ApplicationUtils.ConvertQuantityToStringAsMainView(2.4f))
    }

    @Test
    fun arrayUtilsCutAndReverse() {
        assertArrayEquals(byteArrayOf(2, 3, 4), ArrayUtils.subArray(byteArrayOf(1, 2, 3, 4, 5), 1, 3))
        // A range past the end is padded with zeros: three bytes from index 1 of a two-byte array
        // give 2, 0, 0.
        assertArrayEquals(byteArrayOf(2, 0, 0), ArrayUtils.subArray(byteArrayOf(1, 2), 1, 3))
        val odd = byteArrayOf(1, 2, 3)
        // Reversal works in place and returns the same array. An odd length leaves the middle byte
        // where it was.
        assertSame(odd, ArrayUtils.reversByteArray(odd))
        assertArrayEquals(byteArrayOf(3, 2, 1), odd)
        assertArrayEquals(byteArrayOf(4, 3, 2, 1), ArrayUtils.reversByteArray(byteArrayOf(1, 2, 3, 4)))
    }

    @Test
    fun dateUtilsTrimParseFormatAndAddTime() {
        assertEquals("2026-12-17T12:00:00", DateTimeUtils.trimMillsFromStringDateTime("2026-12-17T12:00:00.123"))
        // Text without a fraction part comes back unchanged.
        assertEquals("12:00", DateTimeUtils.trimMillsFromStringDateTime("12:00"))
        assertEquals("2026-12-17", DateTimeUtils.trimTimeFromStringDateTime("2026-12-17T12:00"))
        assertEquals("2026-12-17", DateTimeUtils.trimTimeFromStringDateTime("2026-12-17 12:00"))
        assertNull(DateTimeUtils.trimTimeFromStringDateTime(null))

        val parsed = DateTimeUtils.getStringAsDateTime("2026-12-17 23:30:00")!!
        assertEquals("2026-12-17 23:30:00", DateTimeUtils.getDateTimeAsString(parsed))
        assertEquals("2026-12-17", DateTimeUtils.getDateAsString(parsed))
        assertNull(DateTimeUtils.getStringAsDateTime("17.12.2026"))
        assertNull(DateTimeUtils.getStringAsDateTime(null))

        // Adds 2:15:30 to 23:30:00, which crosses midnight into the next day at 01:45:30. Both the
        // Time constructor and SimpleDateFormat use the default time zone.
        val later = DateUtils.addTimeToDate(java.sql.Date(parsed.time), Time(2, 15, 30))
        assertEquals("2026-12-18 01:45:30", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(later))
        assertEquals("01:45:30", DateUtils.getTimeAsString(Time(later)))
    }
}
