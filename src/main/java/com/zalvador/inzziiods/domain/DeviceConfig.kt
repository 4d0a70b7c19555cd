/*
 * Immutable device settings, defaulting to empty identifiers and disabled flags.
 */
package com.zalvador.inzziiods.domain

data class DeviceConfig(
        val hardwareUniqueId: String = "",
        val token: String = "",
        val darkThemeActive: Boolean = false,
        val tableOrdersIncluded: Boolean = false
    )
