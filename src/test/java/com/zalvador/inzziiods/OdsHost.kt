package com.zalvador.inzziiods

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.platform.app.InstrumentationRegistry
import backoffice.BackOffice
import java.io.File
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

private val started = mutableListOf<ActivityController<Activity>>()

/**
 * Starts the app as Android does: the manifest's application, then its launcher activity, on a
 * TV, which is driven by D-pad and never in touch mode.
 */
fun launchApp(): ActivityController<Activity> {
    InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
    wakeComposeDispatcher()
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activity = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(activity, intent).setup().also { started.add(it) }
}

/** Closes what the started activities left running (hub connection, checks) before the next test. */
fun finishApps() {
    started.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    started.clear()
}

/**
 * Robolectric empties the main looper between tests. Had Compose's main dispatcher posted its
 * callback there just then (a state written by another thread of an earlier test), it would wait
 * for it forever: posting the callback again lets it run what it holds, or nothing.
 */
private fun wakeComposeDispatcher() {
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
    fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }.get(dispatcher)
    val callback = field("dispatchCallback")
    (field("handler") as Handler).post(callback as Runnable)
    (field("choreographer") as Choreographer).postFrameCallback(callback as Choreographer.FrameCallback)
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

/**
 * The text on screen, in every window (dialogs and sheets too), in drawing order.
 */
fun screenTexts(): List<String> = WindowInspector.getGlobalWindowViews().flatMap { semanticsNodes(it) }
    .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

/**
 * The Compose semantics nodes under a view, depth first. The windows are measured and laid out
 * first, as drawing them would (Robolectric draws nothing by itself).
 */
@OptIn(ExperimentalComposeUiApi::class)
fun semanticsNodes(view: View): List<SemanticsNode> = when (view) {
    is ViewRootForTest -> {
        view.measureAndLayoutForTest()
        semanticsNodes(view.semanticsOwner.unmergedRootSemanticsNode)
    }
    is ViewGroup -> (0 until view.childCount).flatMap { semanticsNodes(view.getChildAt(it)) }
    else -> emptyList()
}

private fun semanticsNodes(node: SemanticsNode): List<SemanticsNode> =
    listOf(node) + node.children.flatMap { semanticsNodes(it) }

/** A picture of the activity's own window, drawn as the screen would show it. */
fun drawWindow(activity: Activity): Bitmap {
    val view = activity.window.decorView
    return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}

/**
 * Starts a back office stand-in on a free loopback port and points the app's settings at this
 * machine: the base URL at the stand-in, the connectivity watch at loopback.
 */
fun startBackOffice(): BackOffice {
    val backOffice = BackOffice()
    System.setProperty("ods.baseUrl", "http://127.0.0.1:${backOffice.port}")
    System.setProperty("ods.pingAddress", "127.0.0.1")
    return backOffice
}

/** Gives the app its hardware id before its first start, through its SharedPreferences migration. */
fun seedHardwareId(hardwareId: String) {
    RuntimeEnvironment.getApplication().getSharedPreferences("_preferences", Context.MODE_PRIVATE)
        .edit().putString("hardwareUniqueId", hardwareId).commit()
}

fun json(text: String): JsonObject = Json.parseToJsonElement(text).jsonObject

/** The app's stored preferences file (DataStore). */
fun preferencesFile() = File(RuntimeEnvironment.getApplication().filesDir, "datastore/user_preferences.preferences_pb")

/** Links a screen with a token at the back office. */
fun linkScreen(backOffice: BackOffice, hardwareId: String) =
    backOffice.putScreen(hardwareId, json("""{"Active":true,"Token":"token-$hardwareId","Id":7,"Name":"Front"}"""))

/** The ready column's text, from its heading on. */
fun readyTexts() = screenTexts().let { it.subList(it.indexOf("Ready for pick up"), it.size) }

/** Links a screen with a token at the back office and starts the app on its order board. */
fun startOnOrderBoard(backOffice: BackOffice, hardwareId: String): ActivityController<Activity> {
    seedHardwareId(hardwareId)
    linkScreen(backOffice, hardwareId)
    val app = launchApp()
    check(runMainLooper(20.0) { "Preparing" in screenTexts() }) { screenTexts().toString() }
    return app
}
