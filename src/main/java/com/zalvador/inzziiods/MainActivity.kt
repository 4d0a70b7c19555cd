/*
 * Runs an order display board: the activity asks TicketsViewModel to load settings and pick a
 * screen, then draws either the start screen or the board from the view model's UI state. Once the
 * board shows, it opens a SignalR hub whose ticket change and delete events refetch the tickets,
 * and a 10-second handler task restarts the hub whenever it is not connected. A single-thread
 * scheduler checks every 5 seconds whether a host answers; a drop marks the board offline, and a
 * return rebuilds the hub and resumes polling. isStartScreen, written during composition, decides
 * whether the lifecycle callbacks pause and resume the hub and checker.
 */
package com.zalvador.inzziiods

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalvador.inzziiods.dataservices.dataapi.models.KitchenTicketStatus
import com.zalvador.inzziiods.ui.ChooseTheme
import com.zalvador.inzziiods.ui.OdsScreen
import com.zalvador.inzziiods.ui.StartScreen
import com.zalvador.inzziiods.ui.TicketsViewModel
import com.zalvador.inzziiods.ui.UiState
import com.zalvador.inzziiods.ui.theme.InzziiODSTheme
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.HubConnectionState
import com.microsoft.signalr.TransportEnum
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.net.InetAddress
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.Executors

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    /**
     * The view model owns the UI state flow and all preference and ticket loading; the activity
     * only calls into it.
     */
    private val viewModel: TicketsViewModel by viewModels()
    /**
     * Written from composition each time either branch renders; onPause, onResume, onDestroy and
     * the connectivity result read it to decide whether hub work applies.
     */
    private var isStartScreen = true
    /**
     * Null means no hub; composition and onResume build one only while null, and finalizeSignalR
     * resets it so the next resume or reconnection builds a fresh one.
     */
    var hubConnection: HubConnection? = null
    /**
     * Holds the subscription from the latest reconnect attempt; attemptReconnect clears it before
     * subscribing again, so at most one pending start is kept.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * The no-argument Handler binds to the looper of the constructing thread, the main thread
     * here, so signalRTask runs there.
     */
    private val signalRHandler = Handler()
    /**
     * Reposts itself after each run, so one post starts an endless loop that only removeCallbacks
     * in finalizeSignalR stops.
     */
    private val signalRTask = object : Runnable {
        override fun run() {
            attemptReconnect()
            signalRHandler.postDelayed(this, 10000) // Schedule the task to run every 10 seconds
        }
    }
    /**
     * initInternetChecker shuts down any earlier scheduler before replacing it, and
     * checkInternetAccess treats a null or shut-down scheduler as a stopped watch.
     */
    private var scheduler: ScheduledExecutorService? = null
    /**
     * Starts true, so a first successful check changes nothing; only a failed check followed by a
     * success takes the reconnection path.
     */
    var lastStatusOnline: Boolean = true
    companion object {
        // The ods.pingAddress setting (a JVM system property), read at each check, else Google's
        // public DNS
        private val PING_ADDRESS: String get() = System.getProperty("ods.pingAddress") ?: "8.8.8.8"
    }

    /**
     * Shows the status code and text as one long toast, e.g. status 401 with text Unauthorized
     * gives "Server return status = 401, Unauthorized".
     */
    private fun showToast(context: Context, httpResponseValue: Long, httpResponseDescription: String) {
        Toast.makeText(
            context,
            "Server return status = $httpResponseValue, $httpResponseDescription",
            Toast.LENGTH_LONG
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These calls run before setContent so preferences, the hardware id need and the chosen
        // screen start loading before the first frame.
        viewModel.getUserPreferencesFromDataStoreSync()
        viewModel.checkIfHardwareIdIsNeeded()
        viewModel.getScreen()
        // The connectivity watch covers the start screen too; the order board starts its own.
        initInternetChecker()
        enableEdgeToEdge()
        setContent {
            // Until the flow emits, a default UiState is drawn; collection pauses while the
            // activity is below STARTED.
            val uiState by viewModel.uiState.collectAsStateWithLifecycle(initialValue = UiState())

            InzziiODSTheme(darkTheme = uiState.deviceConfig.darkThemeActive) {
                // Remembered for this composition, so once ChooseTheme reports the sheet consumed
                // it stays hidden until the activity is recreated.
                var showBottomSheetOnlyOnce  by remember { mutableStateOf(true) }
                // Called on every recomposition that still finds the start screen shown.
                if (uiState.guiValues.showStartScreen)
                    viewModel.getScreenWithTimer()

                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // While there is no token and the status is 300 or higher, the toast shows once
                    // for each status and text, not on every recomposition.
                    if (uiState.deviceConfig.token.isEmpty() && uiState.guiValues.httpResponseStatusValue >= 300) {
                        val context = LocalContext.current
                        LaunchedEffect(uiState.guiValues.httpResponseStatusValue, uiState.guiValues.httpResponseStatusDescription) {
                            showToast(context, uiState.guiValues.httpResponseStatusValue, uiState.guiValues.httpResponseStatusDescription)
                        }
                    }
                    if (uiState.guiValues.showStartScreen) {
                            isStartScreen = true
                            StartScreen(
                                uiState.deviceConfig.hardwareUniqueId,
                                uiState.guiValues.internetConnectionStatus
                            )
                    }
                    else {
                        isStartScreen = false
                        // Composition can rerun many times; the null check limits this setup to
                        // once per hub, repeating only after finalizeSignalR cleared it.
                        if (hubConnection == null) {
                            initializeSignalR(true)
                            signalRHandler.post(signalRTask)
                            // Replaces the checker started in onCreate with a fresh one.
                            initInternetChecker()
                            viewModel.fetchTickets()
                        }

                        OdsScreen(
                            orderPreparing = uiState.ticketsPreparing,
                            orderDone = uiState.ticketsDone,
                            internetConnectionStatus = uiState.guiValues.internetConnectionStatus
                        )
                        if (showBottomSheetOnlyOnce) {
                            ChooseTheme(
                                darkThemeActive = uiState.deviceConfig.darkThemeActive,
                                onDarkThemeActiveChange = viewModel::setDarkThemeActive,
                                tableOrdersIncluded = uiState.deviceConfig.tableOrdersIncluded,
                                onTableOrdersIncludedChange = viewModel::setTableOrdersIncluded,
                                onBottomSheetConsumed = { showBottomSheetOnlyOnce = false }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the board owns a hub, so on the start screen resume does nothing here.
        if (!isStartScreen) {
            //reinit signalr and internetcheck
            if (hubConnection == null) {
                // After onPause closed and nulled the hub, this refetches tickets missed while
                // paused, rebuilds the hub and restarts the 10-second task and the checker.
                viewModel.fetchTickets()
                initializeSignalR(true)
                signalRHandler.post(signalRTask)
                initInternetChecker()
            }
        }
    }
    override fun onPause() {
        super.onPause()
        if (!isStartScreen) {
            //close signalr and internet check
            try {
                finalizeSignalR()
                if (scheduler != null) {
                    // shutdown stops later fixed-rate runs but leaves the field set; a check
                    // already running still posts to the UI thread, which drops it.
                    scheduler!!.shutdown()
                }
            } catch (_: Exception) {
                // If closing or shutdown throws, the reference is dropped; checkInternetAccess
                // then reads null as a stopped watch.
                scheduler = null
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The start screen's connectivity watch ends here too.
        scheduler?.shutdown()
        if (!isStartScreen) {
            //close signalr and internet check
            try {
                finalizeSignalR()
                if (scheduler != null) {
                    scheduler?.shutdown()
                }
            } catch (_: Exception) {
                scheduler = null
            }
        }
    }

    /**
     * Builds the hub URL from the base URL and hardware id, creates a connection only if none
     * exists, registers the handlers and starts it when start is true. With start false the caller
     * starts it and chains on the result. Any exception is printed and hubConnection keeps
     * whatever was set.
     */
    private fun initializeSignalR(start: Boolean) {
        try {
            val hardwareId = viewModel.getHardwareId()
            val hubUrl =
                OdsApplication.baseUrl + "/ConnectedScreenHub?clientId=$hardwareId&clientType=1"

            if (hubConnection == null) {
                hubConnection =
                    HubConnectionBuilder.create(hubUrl).withTransport(TransportEnum.ALL).build()
            }

            // A closed connection only prints the cause; reconnecting is left to signalRTask,
            // which sees a state other than CONNECTED.
            hubConnection?.onClosed {
                it?.printStackTrace()
            }

            // The server sends id, transaction number and status name; the three classes at the
            // end tell the library how to parse those arguments, in that order.
            hubConnection?.on(
                "TicketChanged",
                { ticketId: Long, transactionNumber: Long, kitchenTicketStatus: String? ->
                    var kitchenTicketStatusType: KitchenTicketStatus? = null
                    if (kitchenTicketStatus != null)
                        // A name that is not in KitchenTicketStatus gives null; the board is
                        // refetched anyway.
                        kitchenTicketStatusType = KitchenTicketStatus.values().firstOrNull { it.name == kitchenTicketStatus }

                    // Every change reloads the whole ticket list rather than patching one ticket.
                    viewModel.fetchTickets()
                    Log.i(
                        "ods_dev",
                        "signalr new ticket id ${ticketId}, transactionNumber ${transactionNumber}"
                    )
                }, Long::class.java, Long::class.java, String::class.java
            )

            // TicketDeleted carries only the id; the board again reloads everything.
            hubConnection?.on("TicketDeleted", { ticketId: Long ->
                viewModel.fetchTickets()
                println("ticketId: $ticketId")
                Log.i("ods_dev", "signalr deleted ticket id (${ticketId})")
            }, Long::class.java)

            if (start)
                hubConnection?.start()
        } catch (e: Exception) {
            println("${e.message}")
        }
    }

    /**
     * Stops the reconnect loop, drops any pending start subscription and closes the hub; the
     * finally block nulls hubConnection even when close throws, so callers can rely on it being
     * null afterwards.
     */
    fun finalizeSignalR() {
        try {
            // Remove the signalRTask periodic check and clear the CompositeDisposable
            signalRHandler.removeCallbacks(signalRTask)
            compositeDisposable.clear()
        } catch (_: Exception) {

        } finally {
            compositeDisposable.clear()
        }

        try {
            if (hubConnection != null) {
                hubConnection?.close()
            }
        } catch (_: Exception) {

        } finally {
            hubConnection = null
        }
    }

    /**
     * Runs on the main thread from signalRTask every 10 seconds. While CONNECTED nothing happens;
     * otherwise start is subscribed and success refetches tickets, catching up on events missed
     * while disconnected. A null hub gives a null start result, so nothing is added.
     */
    private fun attemptReconnect() {
        if (hubConnection?.connectionState != HubConnectionState.CONNECTED) {
            // Clear existing disposables if needed
            compositeDisposable.clear()

            // Subscribe to the hubConnection start with separate onSuccess and onError callbacks
            val hubDisposable = hubConnection?.start()?.subscribe(
                {
                    // onSuccess logic
                    viewModel.fetchTickets()
                }, {
                    // onError: errors are ignored, the next periodic attempt retries
                })

            // Add the disposable to CompositeDisposable
            hubDisposable?.let { compositeDisposable.add(it) }
        }
    }

    /**
     * Zero initial delay runs a check at once, then every 5 seconds; each run only hands the check
     * to another thread and returns, so a slow 5-second probe does not hold back the schedule.
     */
    private fun initInternetChecker() {
        scheduler?.shutdown()
        scheduler = Executors.newSingleThreadScheduledExecutor()
        scheduler?.scheduleAtFixedRate({
            checkInternetAccess()
        }, 0, 5, TimeUnit.SECONDS)
    }

    /**
     * Each call makes a one-shot executor so the blocking lookup and probe, up to 5 seconds, run
     * off the scheduler thread; the result is applied on the UI thread, where lastStatusOnline and
     * the view model are touched. A failed lookup is only printed and leaves the status unchanged.
     */
    private fun checkInternetAccess() {
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                val inetAddress = InetAddress.getByName(PING_ADDRESS)
                // A false result, including a timeout after 5000 ms, counts as offline.
                val isReachable = inetAddress.isReachable(5000)

                runOnUiThread {
                    // A check that ends after its watch was stopped (pause, destroy) changes
                    // nothing.
                    if (scheduler?.isShutdown != false) return@runOnUiThread
                    if (isReachable) {
                        // Detects the transition: offline then online gives lastStatus false and
                        // acts; online then online skips both branches.
                        val lastStatus = lastStatusOnline
                        lastStatusOnline = true
                        if (!lastStatus && isStartScreen) {
                            // No hub runs on the start screen: only the notice goes.
                            viewModel.setInternetConnectionStatus(true)
                        } else if (!lastStatus) {
                            // On the board, a return to online discards the old hub and builds a
                            // new unstarted one so its start can be chained below.
                            finalizeSignalR()
                            initializeSignalR(false)
                            hubConnection?.start()
                                ?.doOnComplete {
                                    // doOnComplete can run off the main thread, so UI work is
                                    // posted back; the 10-second task is reposted because
                                    // finalizeSignalR removed it.
                                    runOnUiThread {
                                        signalRHandler.post(signalRTask)
                                        viewModel.fetchTickets()
                                        viewModel.setInternetConnectionStatus(true)
                                        println("Internet Connected")
                                    }
                                }
                                ?.subscribe({}, {
                                    // The hub could not start yet: the internet is back, and
                                    // signalRTask retries the hub every 10 s and refetches
                                    // once it starts.
                                    runOnUiThread {
                                        signalRHandler.post(signalRTask)
                                        viewModel.setInternetConnectionStatus(true)
                                    }
                                })

                        }
                    } else {
                        // Each failed check repeats the offline notice; only the return path
                        // depends on the transition.
                        lastStatusOnline = false
                        // Update UI to indicate "no internet" and set last status to false
                        viewModel.setInternetConnectionStatus(false)
                        println("Internet Not Connected")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // let the worker thread end once the single check has run
        executor.shutdown()
    }
}
