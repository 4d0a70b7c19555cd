package com.zalvador.inzziiods

import backoffice.BackOffice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LinkingTest {
    private val backOffice: BackOffice = startBackOffice()
    private val prompt = "Please scan or enter the code to link the ODS with the POS"

    @After
    fun stop() {
        finishApps()
        backOffice.stop()
    }

    @Test
    fun anIdTheBackOfficeDoesNotHoldStaysOnTheStartScreen() {
        seedHardwareId("screen-unknown")
        launchApp()
        assertTrue(runMainLooper(10.0) { "GET /screens/check/screen-unknown" in backOffice.requests })
        // Two more seconds let any late answer to the check act, so the assertions below show that
        // the start screen stayed as it was.
        runMainLooper(2.0)
        assertTrue(screenTexts().containsAll(listOf(prompt, "screen-unknown")))
        assertFalse("Preparing" in screenTexts())
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aScreenLinkedWithATokenStoresItAndShowsTheOrderBoard() {
        seedHardwareId("screen-linked")
        launchApp()
        assertTrue(runMainLooper(10.0) { "GET /screens/check/screen-linked" in backOffice.requests })

        // The POS links the screen; the start screen asks again within 30 s.
        backOffice.putScreen("screen-linked", json("""{"Active":true,"Token":"token-1","Id":7,"Name":"Front"}"""))
        assertTrue(runMainLooper(40.0) { "Preparing" in screenTexts() })
        assertTrue(screenTexts().containsAll(listOf("Preparing", "Ready for pick up")))
        assertFalse(prompt in screenTexts())
        // The token must reach the DataStore file, read here as raw text, not only change the
        // screen.
        assertTrue(runMainLooper(5.0) { preferencesFile().readText().contains("token-1") })
        assertTrue(runMainLooper(5.0) { "GET /screens/screen-linked/tickets/ods" in backOffice.requests })
    }

    @Test
    fun anActiveScreenWithoutATokenShowsItsStatusAndTextFrom300On() {
        seedHardwareId("screen-waiting")
        // The expected toast below is built from this answer, with Id as the status and Name as
        // the text, while the prompt stays on screen.
        backOffice.putScreen("screen-waiting", json("""{"Active":true,"Token":"","Id":403,"Name":"Waiting for approval"}"""))
        launchApp()
        assertTrue(runMainLooper(10.0) { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Server return status = 403, Waiting for approval", ShadowToast.getTextOfLatestToast())
        assertTrue(prompt in screenTexts())
    }
}
