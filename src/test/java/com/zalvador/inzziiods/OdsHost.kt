package com.zalvador.inzziiods

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as Android does: the manifest's application, then its launcher activity. */
fun launchApp(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activity = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(activity, intent).setup()
}

/**
 * Runs the main looper in step with real time until done() holds or the seconds pass, so that
 * work that other threads post to it, and Compose frames, run as they would on a device.
 */
fun runMainLooper(seconds: Double, done: () -> Boolean = { false }): Boolean {
    val end = System.nanoTime() + (seconds * 1e9).toLong()
    var last = System.nanoTime()
    while (true) {
        val now = System.nanoTime()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last))
        last = now
        if (done()) return true
        if (now > end) return false
        Thread.sleep(10)
    }
}

/** The text on screen, in every window (dialogs and sheets too), in drawing order. */
fun screenTexts(): List<String> = WindowInspector.getGlobalWindowViews().flatMap { textsOf(it) }

private fun textsOf(view: View): List<String> = when (view) {
    is ViewRootForTest -> textsOf(view.semanticsOwner.unmergedRootSemanticsNode)
    is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    else -> emptyList()
}

private fun textsOf(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.children.flatMap { textsOf(it) }
