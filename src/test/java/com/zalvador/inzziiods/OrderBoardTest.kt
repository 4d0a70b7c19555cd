package com.zalvador.inzziiods

import backoffice.BackOffice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OrderBoardTest {
    private val backOffice: BackOffice = startBackOffice()

    @After
    fun stop() {
        finishApps()
        backOffice.stop()
    }

    private fun ticket(id: Long, deliveryType: Int, status: Int, number: String, date: String, done: String = date) =
        json("""{"Id":$id,"TransactionNumber":${100 + id},"DeliveryType":$deliveryType,"Status":$status,$number,
            "Date":"2026-12-17T$date","DoneDateTime":"2026-12-17T$done","KitchenItems":[]}""")

    @Test
    fun theBoardShowsTheTicketsFilteredNumberedAndSorted() {
        val screen = "screen-board"
        // Delivery types: 0 deliver, 1 pickup, 2 table, 3 eat-in, 4 takeaway, 100 direct sell.
        // Statuses: 2 preparing, 3 ready, 4 taken.
        listOf(
            ticket(1, 3, 2, "\"FastfoodNumber\":11", "12:05:00"),
            ticket(2, 4, 2, "\"FastfoodNumber\":12", "12:01:00"),
            ticket(3, 100, 2, "\"ReceiptNumber\":5003", "12:03:00"),
            ticket(4, 2, 2, "\"FastfoodNumber\":14", "12:00:00"),
            ticket(5, 0, 3, "\"FastfoodNumber\":15", "11:00:00", "12:10:00"),
            ticket(6, 1, 2, "\"FastfoodNumber\":16", "11:00:00"),
            ticket(7, 3, 3, "\"FastfoodNumber\":21", "11:30:00", "12:06:00"),
            ticket(8, 4, 3, "\"FastfoodNumber\":22", "11:40:00", "12:09:00"),
            ticket(9, 100, 3, "\"ReceiptNumber\":5009", "11:50:00", "12:07:00"),
            ticket(10, 3, 4, "\"FastfoodNumber\":30", "11:00:00", "11:10:00"),
        ).forEach { backOffice.putTicket(screen, it) }

        startOnOrderBoard(backOffice, screen)
        assertTrue(screenTexts().toString(), runMainLooper(10.0) { "22" in screenTexts() })
        val texts = screenTexts()
        val board = texts.subList(texts.indexOf("Preparing"), texts.indexOf("v.0.0.6f"))
        assertEquals(listOf("Preparing", "12", "5003", "11", "Ready for pick up", "22", "5009", "21"), board)
    }
}
