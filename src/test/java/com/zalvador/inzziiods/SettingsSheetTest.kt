/*
 * Drives the settings sheet with D-pad key events sent to the topmost window. It checks that each
 * switch changes the board at once, is written to the DataStore file and survives a restart. It
 * also checks that the sheet closes itself about 15 seconds after the board first showed. Helpers
 * read the switches from semantics, sample the drawn window for the background colour, and compare
 * timer threads before and after.
 */
package com.zalvador.inzziiods

import android.app.Activity
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.inspector.WindowInspector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.core.booleanPreferencesKey
import backoffice.BackOffice
import kotlinx.coroutines.runBlocking
import okio.buffer
import okio.source
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest {
    private val backOffice: BackOffice = startBackOffice()
    private val screen = "screen-settings"

    @After
    fun stop() {
        finishApps()
        backOffice.stop()
    }

    /**
     * The last window in the inspector's list is taken as the sheet, which holds while the sheet
     * is open above the activity.
     */
    private fun sheet(): View = WindowInspector.getGlobalWindowViews().last()

    private fun press(keyCode: Int) {
        sheet().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        sheet().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        // Half a second of looper time lets focus and toggle changes settle before the next read.
        runMainLooper(0.5)
    }

    /** Dark theme switch, then table orders switch: focused and on. */
    private fun switches() = semanticsNodes(sheet()).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }
        .map { it.config[SemanticsProperties.Focused] to (it.config[SemanticsProperties.ToggleableState] == ToggleableState.On) }

    private fun backgroundIsDark(activity: Activity): Boolean {
        val picture = drawWindow(activity)
        // The pixel a quarter across and three quarters down stands for the background. A red
        // channel under 0x80 counts as dark.
        return Color.red(picture.getPixel(picture.width / 4, picture.height * 3 / 4)) < 0x80
    }

    /**
     * java.util.Timer names its threads Timer-N by default.
     */
    private fun timerThreads() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet()

    private fun stored(key: String) = runBlocking {
        // Decodes the file with DataStore's own serializer, so the stored boolean is read, not
        // matched as text.
        PreferencesSerializer.readFrom(preferencesFile().source().buffer())[booleanPreferencesKey(key)]
    }

    @Test
    fun eachSwitchTakesEffectIsStoredAndKeptAcrossARestartAndTheSheetClosesItself() {
        backOffice.putTicket(screen, json("""{"Id":1,"DeliveryType":3,"Status":2,"FastfoodNumber":61}"""))
        backOffice.putTicket(screen, json("""{"Id":2,"DeliveryType":2,"Status":2,"PbNumber":"62"}"""))
        val activity = startOnOrderBoard(backOffice, screen).get()
        val shown = System.nanoTime()
        assertTrue(runMainLooper(10.0) { "61" in screenTexts() })
        assertTrue(screenTexts().containsAll(listOf("Activate Dark Theme", "Include Table Orders")))
        // The table order, type 2 with a PbNumber, is left off while its switch is off.
        assertFalse("62" in screenTexts())
        assertFalse(backgroundIsDark(activity))

        // D-pad: the dark theme switch has the focus first; down and up move it between the two.
        assertTrue(runMainLooper(5.0) { switches() == listOf(true to false, false to false) })
        val timers = timerThreads()
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(listOf(false to false, true to false), switches())
        press(KeyEvent.KEYCODE_DPAD_UP)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(listOf(true to true, false to false), switches())
        assertTrue(backgroundIsDark(activity))
        assertTrue(runMainLooper(5.0) { stored("darkThemeActive") == true })

        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(listOf(false to true, true to true), switches())
        assertTrue(runMainLooper(5.0) { stored("tableOrdersIncluded") == true })
        assertFalse("62" in screenTexts())
        // Ticket 1 is put again unchanged. The test then expects 62 to appear only after this new
        // update reaches the board.
        backOffice.putTicket(screen, json("""{"Id":1,"DeliveryType":3,"Status":2,"FastfoodNumber":61}"""))
        assertTrue(runMainLooper(10.0) { "62" in screenTexts() })
        // The sheet's own close starts no timer thread when the switches change it.
        assertEquals(emptySet<Thread>(), timerThreads() - timers)

        // Counts 15 s from when the board showed. The sheet must still be open 2 s before that
        // time and gone within 5 s more, e.g. 9 s gone gives 4 s, then up to 5.
        val secondsToClose = (shown + 15_000_000_000L - System.nanoTime()) / 1e9
        assertFalse(runMainLooper(secondsToClose - 2.0) { "Activate Dark Theme" !in screenTexts() })
        assertTrue(runMainLooper(5.0) { "Activate Dark Theme" !in screenTexts() })

        // A fresh launch reads the stored settings. 62 showing and a dark background show that
        // both switches came back on.
        finishApps()
        val restarted = launchApp().get()
        assertTrue(runMainLooper(10.0) { "62" in screenTexts() })
        assertTrue(backgroundIsDark(restarted))
    }
}
