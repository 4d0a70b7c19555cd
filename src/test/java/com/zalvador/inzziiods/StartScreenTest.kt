/*
 * Checks the first start with no back office reachable. The app makes a UUID-shaped id, shows it
 * as text and as a QR code, and stores it. After the activity is destroyed and launched again, the
 * same id shows.
 */
package com.zalvador.inzziiods

import android.app.Activity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartScreenTest {
    private val uuid = Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")
    private val prompt = "Please scan or enter the code to link the ODS with the POS"

    private fun qrCodeOnScreen(activity: Activity): String {
        val picture = drawWindow(activity)
        val pixels = IntArray(picture.width * picture.height)
        // The drawn window is read back as ARGB pixels and decoded with ZXing, so the id is
        // checked as a scanner would read it from the screen.
        picture.getPixels(pixels, 0, picture.width, 0, 0, picture.width, picture.height)
        val source = RGBLuminanceSource(picture.width, picture.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @After
    fun stop() = finishApps()

    @Test
    fun firstStartMakesAndStoresTheIdThatTheStartScreenShowsAndASecondStartKeepsIt() {
        System.setProperty("ods.baseUrl", "http://127.0.0.1:9") // nothing listens: not linked
        assertTrue(RuntimeEnvironment.getApplication() is OdsApplication)

        val first = launchApp()
        assertTrue(runMainLooper(10.0) { screenTexts().any(uuid::matches) })
        val texts = screenTexts()
        assertTrue(texts.toString(), prompt in texts)
        val id = texts.single(uuid::matches)
        assertEquals(id, qrCodeOnScreen(first.get()))
        // Polls until the DataStore file exists and its raw bytes contain the id, since the write
        // can land after the screen shows the id.
        assertTrue(runMainLooper(10.0) { preferencesFile().exists() && preferencesFile().readText().contains(id) })
        first.pause().stop().destroy()

        launchApp()
        assertTrue(runMainLooper(10.0) { screenTexts().any(uuid::matches) })
        assertEquals(id, screenTexts().single(uuid::matches))
    }
}
