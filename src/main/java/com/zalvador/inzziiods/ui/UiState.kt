/*
 * Immutable screen state that bundles device configuration, GUI values and the done and preparing
 * ticket lists, all with defaults.
 */
package com.zalvador.inzziiods.ui

import com.zalvador.inzziiods.domain.DeviceConfig
import com.zalvador.inzziiods.domain.KitchenTicketDto

data class UiState(
    val deviceConfig: DeviceConfig = DeviceConfig(),
    val guiValues: GuiValues = GuiValues(),
    val ticketsDone: List<KitchenTicketDto> = listOf(),
    val ticketsPreparing: List<KitchenTicketDto> = listOf(),
)
