package com.zalvador.inzziiods.ui

/**
 * Holds all GUI values
 */
data class GuiValues(
    val showStartScreen: Boolean = true,
    val internetConnectionStatus: Boolean = true,
    val httpResponseStatusValue: Long = 0,
    val httpResponseStatusDescription: String = ""
)
