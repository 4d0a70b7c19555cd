package com.zalvador.inzziiods

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.inspector.WindowInspector
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app as Android would, with Robolectric as the host, and keeps it running in real
 * time for -Dods.seconds (60 by default): prints the text on screen each time it changes, and
 * toasts, and saves target/ods-screen.png at the end. The README says how to run it.
 */
@RunWith(RobolectricTestRunner::class)
class OdsLauncher {
    @Test
    fun run() {
        val activity = launchApp().get()
        var shown = emptyList<String>()
        var toast: CharSequence? = null
        runMainLooper(System.getProperty("ods.seconds", "60").toDouble()) {
            val texts = screenTexts()
            if (texts != shown) println("screen: " + texts.joinToString(" | ").also { shown = texts })
            val latest = ShadowToast.getTextOfLatestToast()
            if (latest != toast) println("toast: $latest").also { toast = latest }
            false
        }
        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(picture)
        for (view in WindowInspector.getGlobalWindowViews()) {
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        File("target/ods-screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/ods-screen.png")
    }
}
