/*
 * Keeps the state of a kitchen ticket display screen and the calls that fill it. Device settings,
 * screen flags and the ready and preparing ticket lists sit in separate state flows, which are
 * merged into one uiState for the UI. checkIfHardwareIdIsNeeded makes sure an id exists;
 * getScreenWithTimer then polls checkScreen with that id until a token arrives and the start
 * screen is hidden. fetchTickets pulls tickets for the id, keeps the wanted delivery types, sets
 * their shown number and splits them by status. Setters change memory at once and persist through
 * the repository in a coroutine.
 */
package com.zalvador.inzziiods.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.zalvador.inzziiods.data.local.UserPreferencesRepository
import com.zalvador.inzziiods.data.remote.KitchenPrintJobServiceImpl
import com.zalvador.inzziiods.dataservices.dataapi.models.DeliveryType
import com.zalvador.inzziiods.dataservices.dataapi.models.KitchenTicketStatus
import com.zalvador.inzziiods.domain.DeviceConfig
import com.zalvador.inzziiods.domain.KitchenTicketDto
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@HiltViewModel
class TicketsViewModel @Inject constructor(
    private val userPreferencesRepository: UserPreferencesRepository,
    private val kitchenPrintJobService: KitchenPrintJobServiceImpl
) : ViewModel() {
    private val _deviceConfig = MutableStateFlow(DeviceConfig())
    private val _guiValues = MutableStateFlow(GuiValues())
    private val _ticketsDone = MutableStateFlow(emptyList<KitchenTicketDto>())
    private val _ticketsPreparing = MutableStateFlow(emptyList<KitchenTicketDto>())

    private val _uiState = MutableStateFlow(UiState())
    /**
     * Each emission copies the latest value of all five sources into one UiState.
     * WhileSubscribed(5000) keeps the upstream running for 5 seconds after the last collector
     * leaves. UiState() is shown until the first combined value arrives.
     */
    val uiState: StateFlow<UiState> = combine(
        _uiState,
        _deviceConfig,
        _guiValues,
        _ticketsDone,
        _ticketsPreparing
    ) { state: UiState, config: DeviceConfig, guiValues: GuiValues, tDone: List<KitchenTicketDto>, tPrep: List<KitchenTicketDto> ->
        state.copy(
            deviceConfig = config,
            guiValues = guiValues,
            ticketsDone = tDone,
            ticketsPreparing = tPrep
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = UiState()
    )

    /**
     * Set while a fetch coroutine runs, so fetchTickets calls made during that time return at
     * once.
     */
    private var fetching= false


    fun getHardwareId():String{
       return _deviceConfig.value.hardwareUniqueId
    }

    fun setDarkThemeActive(value: Boolean) {
        // The in-memory config below changes right away, before this store write completes.
        viewModelScope.launch {
            userPreferencesRepository.updateDarkThemeActive(value)
        }
        _deviceConfig.update { _deviceConfig.value.copy(darkThemeActive = value) }
    }

    fun setTableOrdersIncluded(value: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.updateTableOrdersIncluded(value)
        }
        _deviceConfig.update { _deviceConfig.value.copy(tableOrdersIncluded = value) }
    }

    fun setInternetConnectionStatus(status: Boolean) {
        _guiValues.update { _guiValues.value.copy(internetConnectionStatus = status) }
    }
    /**
     * Both fields change in one copy, so collectors never see a value paired with an old
     * description.
     */
    fun setHttpResponseStatus(value : Long, description : String) {
        _guiValues.update { _guiValues.value.copy(httpResponseStatusValue = value, httpResponseStatusDescription = description) }
    }

    private fun setListsItems(dataResult: List<KitchenTicketDto>) {
        val itemReady = ArrayList<KitchenTicketDto>()
        val itemPreparing = ArrayList<KitchenTicketDto>()

        // Tickets whose status is neither Ready nor Preparing are dropped.
        for (element in dataResult){
            when (KitchenTicketStatus.getByValue(element.status)){
               KitchenTicketStatus.Ready -> {
                   itemReady.add(element)
               }
                KitchenTicketStatus.Preparing->{
                    itemPreparing.add(element)
                }
                else -> {
                   // Other statuses are not shown
                }
            }
        }
        // Ready tickets are shown newest doneDateTime first, and preparing tickets oldest date
        // first.
        val itemReadySorted = itemReady.sortedByDescending {
            it.doneDateTime          }
        // Each list is replaced whole, so tickets missing from this result leave the screen.
        _ticketsDone.value= itemReadySorted

        _ticketsPreparing.value = itemPreparing.sortedBy {
            it.date
        }
    }

    fun getScreen() : Boolean {
        var retValue = false
        viewModelScope.launch {
            // The hardware id is sent, and the reply's id is used as the status value below.
            val receivedScreen = kitchenPrintJobService.checkScreen(_deviceConfig.value.hardwareUniqueId)
            if (receivedScreen.active) {
                if (receivedScreen.token.isNotEmpty() && receivedScreen.token.count()>0) {
                    //Save Token in data store
                    userPreferencesRepository.updateToken(receivedScreen.token)
                    // The token is kept in memory as well as in the store, so later calls can see
                    // it without reloading preferences.
                    _deviceConfig.value = _deviceConfig.value.copy(
                        token = receivedScreen.token
                    )
                    //Leave the start screen
                    _guiValues.update {
                        // Hiding the start screen also stops the polling chain in
                        // getScreenWithTimer.
                        _guiValues.value.copy(showStartScreen = false)
                    }
                    setHttpResponseStatus(receivedScreen.id, "OK")
                    retValue = true

                    return@launch
                }
                else {
                    // An id of 404 gets a fixed hint about linking to POS, and any other id shows
                    // the reply's name.
                    if (receivedScreen.id == 404L) {
                        setHttpResponseStatus(receivedScreen.id, "The Display is not connected to POS, please create link")
                    }
                    else {
                        setHttpResponseStatus(receivedScreen.id, receivedScreen.name)
                    }


                    //Report true only when no token has been stored yet
                    if (_deviceConfig.value.token.isEmpty()) {
                        retValue = true
                    }

                    return@launch
                }
            }
            else {
                // Dont do anything, just gets out of there.
                return@launch
            }
        }
        return retValue
    }

    /**
     * Polls every 30 seconds while the start screen is shown. Each Timer fires once and then
     * cancels itself, and the next check schedules a new one, so at most one timer per chain is
     * pending. The chain ends once the view model is cleared.
     */
    fun getScreenWithTimer() {
        // Once the start screen is hidden, no new check or timer is started.
        if (!_guiValues.value.showStartScreen) {
            return
        }

        getScreen()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the Timer's own thread; reading a StateFlow value from there is
                // allowed.
                if (_guiValues.value.showStartScreen && viewModelScope.isActive) {
                    getScreenWithTimer()
                }

                // Cancelling after the single run lets the Timer's thread end.
                timer.cancel()
            }
        }, 30000)
    }

    fun fetchTickets() {
        if (fetching) return

        fetching = true
        viewModelScope.launch {
            try
            {
                val hardwareUniqueId: String = _deviceConfig.value.hardwareUniqueId
                val allIncomingTickets = kitchenPrintJobService.getKitchenTicketsForODSScreen(
                    hardwareUniqueId
                )

                // Table tickets pass only while tableOrdersIncluded is true; EatIn, Takeaway and
                // DirectSell always pass. For example, a Table ticket with the flag off is
                // dropped.
                val dataResultFiltered = allIncomingTickets.filter {
                    val deliveryType = DeliveryType.getByValue(it.deliveryType)

                    (_deviceConfig.value.tableOrdersIncluded && deliveryType == DeliveryType.Table) ||
                            deliveryType == DeliveryType.EatIn ||
                            deliveryType == DeliveryType.Takeaway ||
                            deliveryType == DeliveryType.DirectSell
                }.toMutableList()

                // Entries are replaced by index in the mutable copy. Table tickets keep the
                // pbNumber they arrived with.
                dataResultFiltered.forEachIndexed { index, element ->
                    val deliveryType = DeliveryType.getByValue(element.deliveryType)
                    when (deliveryType) {
                        DeliveryType.EatIn -> {
                            // Eat In
                            dataResultFiltered[index] = element.copy(
                                pbNumber = element.fastfoodNumber.toString()
                            )
                        }
                        DeliveryType.Takeaway -> {
                            //Takeaway
                            dataResultFiltered[index] = element.copy(
                                pbNumber = element.fastfoodNumber.toString()
                            )
                        }
                        // Direct-sell tickets show their receipt number as the pbNumber.
                        DeliveryType.DirectSell -> {
                            // Leading zeros are stripped but one digit is always left, because the
                            // lookahead stops the match from reaching the end. For example,
                            // "00420" becomes "420" and "000" becomes "0".
                            dataResultFiltered[index] = element.copy(
                                pbNumber = element.receiptNumber.toString().replaceFirst(Regex("^0+(?!$)"), "")
                            )
                        }
                        else -> {
                        }
                    }
                }

                // If the fetch or any step above throws, the catch swallows it, and both lists
                // keep their previous contents.
                setListsItems(dataResultFiltered)
            }
            catch (e: Exception) {
            }
            // The flag is cleared only once this fetch has ended, so fetches do not overlap.
            fetching = false
        }
    }

    fun getUserPreferencesFromDataStoreSync() {
        // runBlocking holds the calling thread until the stored preferences are read. The whole
        // config is replaced, so in-memory changes made earlier by the setters are dropped.
        _deviceConfig.value = runBlocking {
            userPreferencesRepository.getInitialPreferences()
        }
    }

    fun checkIfHardwareIdIsNeeded() {
       // An id that is empty or only whitespace counts as missing and is replaced by a new random
       // UUID.
       if (_deviceConfig.value.hardwareUniqueId.trim()!="") {
           return
       }

        val hardwareUniqueId = UUID.randomUUID().toString()
        viewModelScope.launch {
            userPreferencesRepository.updateHardwareUniqueId(hardwareUniqueId)
        }

        // The new id is set in memory at once, so getHardwareId and fetchTickets can use it before
        // the store write finishes.
        _deviceConfig.value = _deviceConfig.value.copy(
            hardwareUniqueId = hardwareUniqueId
        )

    }

}
