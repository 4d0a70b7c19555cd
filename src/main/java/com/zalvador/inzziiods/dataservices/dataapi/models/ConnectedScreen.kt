/*
 * Holds one connected-screen record as a kotlinx.serialization model, binding each property to its
 * capitalized wire key through SerialName.
 */
package com.zalvador.inzziiods.dataservices.dataapi.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes: ids become 0, flags
 * false, strings empty and the screen type ODS.
 */
@Serializable
data class ConnectedScreen(
    @SerialName("Id")
    val id: Long = 0,
    @SerialName("BranchofficeId")
    val branchofficeId: Long = 0,
    @SerialName("ConnectedScreenType")
    val connectedScreenType: ConnectedScreenType = ConnectedScreenType.ODS,
    @SerialName("Name")
    val name: String = "",
    @SerialName("Active")
    val active: Boolean = false,
    @SerialName("KP1")
    val kp1: Boolean = false,
    @SerialName("KP2")
    val kp2: Boolean = false,
    @SerialName("KP3")
    val kp3: Boolean = false,
    @SerialName("KP4")
    val kp4: Boolean = false,
    @SerialName("KP5")
    val kp5: Boolean = false,
    @SerialName("KP6")
    val kp6: Boolean = false,
    @SerialName("KP7")
    val kp7: Boolean = false,
    @SerialName("KP8")
    val kp8: Boolean = false,
    @SerialName("HardwareUniqueId")
    val hardwareUniqueId: String = ""
)
