/*
 * Checks that ticket changes made at the back office after the board loaded reach the board
 * through the hub connection. It also checks that pausing the activity closes that connection, and
 * that resuming opens it again and fetches the tickets anew.
 */
package com.zalvador.inzziiods

import backoffice.BackOffice
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveUpdatesTest {
    private val backOffice: BackOffice = startBackOffice()
    private val screen = "screen-live"

    @After
    fun stop() {
        finishApps()
        backOffice.stop()
    }

    /**
     * Puts or replaces an eat-in ticket. For one-digit ids, the id picks the minute of
     * DoneDateTime, e.g. id 3 gives 12:03:00, so each ticket gets its own done time.
     */
    private fun putEatIn(id: Long, number: Int, status: Int) = backOffice.putTicket(screen, json(
        """{"Id":$id,"DeliveryType":3,"Status":$status,"FastfoodNumber":$number,
        "Date":"2026-12-17T12:00:00","DoneDateTime":"2026-12-17T12:0$id:00"}"""))

    private fun hubConnected() = runMainLooper(10.0) { "POST /ConnectedScreenHub" in backOffice.requests }

    @Test
    fun aTicketChangedAtTheBackOfficeReachesTheBoardThroughTheHubAndADeletedOneLeavesIt() {
        putEatIn(1, 41, 2)
        startOnOrderBoard(backOffice, screen)
        assertTrue(runMainLooper(10.0) { "41" in screenTexts() })
        assertTrue(hubConnected())

        // The same id with status 3 replaces the ticket, which must then show under the ready
        // heading, not just anywhere on screen.
        putEatIn(1, 41, 3)
        assertTrue(screenTexts().toString(), runMainLooper(10.0) { "41" in readyTexts() })
        putEatIn(2, 42, 2)
        assertTrue(runMainLooper(10.0) { "42" in screenTexts() })
        backOffice.deleteTicket(screen, 1)
        assertTrue(runMainLooper(10.0) { "41" !in screenTexts() })
        assertTrue("42" in screenTexts())
    }

    @Test
    fun pauseClosesTheHubConnectionAndResumeRebuildsItAndRefetches() {
        val app = startOnOrderBoard(backOffice, screen)
        assertTrue(hubConnected())

        app.pause()
        assertTrue(runMainLooper(10.0) { "DELETE /ConnectedScreenHub" in backOffice.requests })
        putEatIn(3, 43, 2)
        // A ticket put while the connection is closed must stay off the board. It shows only after
        // resume refetches the tickets.
        runMainLooper(2.0)
        assertFalse("43" in screenTexts())

        backOffice.requests.clear()
        app.resume()
        assertTrue(runMainLooper(10.0) { "43" in screenTexts() })
        assertTrue(hubConnected())
        putEatIn(3, 43, 3)
        assertTrue(runMainLooper(10.0) { "43" in readyTexts() })
    }
}
