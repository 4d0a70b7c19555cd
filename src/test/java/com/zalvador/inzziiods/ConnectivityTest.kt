/*
 * Checks the app's offline notice by adding a route that makes the ping address unreachable, using
 * the ip tool, and later removing it. Each test then pumps the main looper until the screen text
 * gains or loses the notice. The offline field records whether the route is still in place, so
 * stop can remove it even after an assertion failed halfway.
 */
package com.zalvador.inzziiods

import backoffice.BackOffice
import java.net.NetworkInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The ping address is 127.0.0.2, which the test makes unreachable with a route of its own. It
 * does so only in the network namespace that mvn test gives the test JVM (tools/netns), never on
 * the machine itself.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    private var backOffice: BackOffice = startBackOffice()
    private val notice = "No Internet Connection"
    private var offline = false

    /**
     * Needs the ip tool and the right to change routes. A non-zero exit fails the test before
     * offline changes, so the flag follows only a route change the tool confirmed.
     */
    private fun setOffline(value: Boolean) {
        val route = arrayOf("unreachable", "127.0.0.2/32", "table", "local")
        val ip = ProcessBuilder("ip", "route", if (value) "add" else "del", *route).inheritIO().start()
        assertEquals(0, ip.waitFor())
        offline = value
    }

    @Before
    fun pointTheWatchAtAnAddressOfThisNamespace() {
        // A namespace made for the test holds only the loopback interface. Any other interface
        // means the route could reach the real machine, so the test stops here.
        val interfaces = NetworkInterface.networkInterfaces().toList().map { it.name }
        assertEquals("not in a network namespace of its own", listOf("lo"), interfaces)
        System.setProperty("ods.pingAddress", "127.0.0.2")
    }

    @After
    fun stop() {
        if (offline) setOffline(false)
        finishApps()
        backOffice.stop()
    }

    @Test
    fun theNoticeShowsOverTheStartScreenWhileOfflineAndGoesWhenBack() {
        seedHardwareId("screen-offline")
        setOffline(true)
        launchApp()
        assertTrue(runMainLooper(10.0) { notice in screenTexts() })
        assertTrue("screen-offline" in screenTexts())

        setOffline(false)
        assertTrue(runMainLooper(10.0) { notice !in screenTexts() })
        assertTrue("screen-offline" in screenTexts())
    }

    @Test
    fun theNoticeShowsOverTheBoardWhileOfflineAndWhenBackTheHubIsRebuiltAndTheBoardRefetched() {
        backOffice.putTicket("screen-board", json("""{"Id":1,"DeliveryType":3,"Status":2,"FastfoodNumber":51}"""))
        startOnOrderBoard(backOffice, "screen-board")
        // The hub's POST shows the live connection is up, so a negotiate request seen later can
        // only come from rebuilding it.
        assertTrue(runMainLooper(10.0) { "POST /ConnectedScreenHub" in backOffice.requests })

        setOffline(true)
        assertTrue(runMainLooper(10.0) { notice in screenTexts() })
        assertTrue("51" in screenTexts())

        // Cleared so that the requests checked below are only those made after the connection is
        // back.
        backOffice.requests.clear()
        setOffline(false)
        assertTrue(runMainLooper(10.0) { notice !in screenTexts() })
        assertTrue("POST /ConnectedScreenHub/negotiate" in backOffice.requests)
        assertTrue("GET /screens/screen-board/tickets/ods" in backOffice.requests)
    }

    @Test
    fun backBeforeTheBackOfficeTheNoticeGoesAndTheHubIsRetriedUntilItStarts() {
        startOnOrderBoard(backOffice, "screen-retry")
        assertTrue(runMainLooper(10.0) { "POST /ConnectedScreenHub" in backOffice.requests })
        setOffline(true)
        assertTrue(runMainLooper(10.0) { notice in screenTexts() })

        // The back office is down when the connection returns, so the notice must go on
        // connectivity alone. A new BackOffice on the same port then stands in for its restart,
        // and ticket 53 appearing shows that the hub was retried.
        backOffice.stop()
        setOffline(false)
        assertTrue(runMainLooper(10.0) { notice !in screenTexts() })

        backOffice = BackOffice(backOffice.port)
        linkScreen(backOffice, "screen-retry")
        backOffice.putTicket("screen-retry", json("""{"Id":1,"DeliveryType":3,"Status":2,"FastfoodNumber":53}"""))
        assertTrue(runMainLooper(15.0) { "53" in screenTexts() })
    }
}
