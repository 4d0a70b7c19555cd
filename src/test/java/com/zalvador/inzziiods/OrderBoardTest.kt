/*
 * Checks what the order board shows from the tickets the back office holds: which delivery types
 * and statuses appear, which number each card shows, and in what order. It also checks that a
 * ready card which comes first flashes for its full time. The ticket helper takes the number field
 * whole, so a test can give FastfoodNumber or ReceiptNumber.
 */
package com.zalvador.inzziiods

import android.app.Activity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backoffice.BackOffice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class OrderBoardTest {
    private val backOffice: BackOffice = startBackOffice()

    @After
    fun stop() {
        finishApps()
        backOffice.stop()
    }

    /**
     * TransactionNumber is 100 plus the id, e.g. id 3 gives 103. The done time defaults to the
     * creation time.
     */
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
        // Cuts the text from the Preparing heading up to the version label, so only the two
        // columns are compared.
        val board = texts.subList(texts.indexOf("Preparing"), texts.indexOf("v.0.0.6f"))
        // Only eat-in, takeaway and direct sell tickets are expected. Preparing ones are ordered
        // by creation time: 12 at 12:01, 5003 at 12:03, 11 at 12:05. Ready ones are ordered by
        // done time, latest first: 22 at 12:09, 5009 at 12:07, 21 at 12:06. Table, deliver, pickup
        // and the taken ticket 30 are absent, and direct sell shows its receipt number.
        assertEquals(listOf("Preparing", "12", "5003", "11", "Ready for pick up", "22", "5009", "21"), board)
    }

    /** The colour of the large first ready card, beside its number. */
    private fun firstReadyColor(activity: Activity, number: String): Int {
        val bounds = semanticsNodes(activity.window.decorView)
            .first { it.config.getOrNull(SemanticsProperties.Text)?.map { text -> text.text } == listOf(number) }.boundsInWindow
        return drawWindow(activity).getPixel(bounds.left.toInt() - 20, bounds.center.y.toInt())
    }

    @Test
    fun aReadyTicketThatComesFirstWhileTheLastOneFlashesFlashesInFull() {
        val screen = "screen-flash"
        // Frames in step with the clock, so that the flash takes its real time.
        ShadowChoreographer.setPaused(true)
        backOffice.putTicket(screen, ticket(1, 3, 3, "\"FastfoodNumber\":71", "12:00:00", "12:01:00"))
        val activity = startOnOrderBoard(backOffice, screen).get()
        assertTrue(runMainLooper(10.0) { "71" in screenTexts() })
        val firstShown = System.nanoTime()
        assertTrue(runMainLooper(10.0) { "POST /ConnectedScreenHub" in backOffice.requests })

        // Waits until ten seconds after 71 first showed, then adds 72 with a later done time. 72
        // so takes the first place while 71 is still flashing.
        runMainLooper(10.0 - (System.nanoTime() - firstShown) / 1e9)
        backOffice.putTicket(screen, ticket(2, 3, 3, "\"FastfoodNumber\":72", "12:00:00", "12:02:00"))
        assertTrue(runMainLooper(5.0) { readyTexts()[1] == "72" })
        val secondShown = System.nanoTime()

        // The first card's flash (26 steps of 600 ms) is over by now; the second's goes on.
        runMainLooper(12.0 - (System.nanoTime() - secondShown) / 1e9)
        // Ten samples 200 ms apart cover two seconds. More than one colour among them means the
        // card behind 72 is still changing.
        val colors = (1..10).map { runMainLooper(0.2); firstReadyColor(activity, "72") }
        assertTrue(colors.toString(), colors.distinct().size > 1)
    }
}
