/*
 * Holds a connected screen record decoded by kotlinx.serialization from JSON with capitalized
 * keys, mapped through SerialName. Each property has a default, so absent keys fall back to it
 * instead of failing decoding. Success and failure share this one shape and are told apart only by
 * field values.
 */
package com.zalvador.inzziiods.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding {"Id":5} yields id 5, connectedScreenType 1, every KP flag false and active false, with
 * the other fields left at their defaults.
 */
@Serializable
data class CheckConnectedScreenResponse(
    @SerialName("Token")
    val token: String = "",
    @SerialName("Id")
    val id: Long = 0,
    @SerialName("BranchofficeId")
    val branchofficeId: Long = 0,
    @SerialName("ConnectedScreenType")
    val connectedScreenType: Int = 1,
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
    val hardwareUniqueId: String = "",
) {
    /** An HTTP or transport failure: the status goes in id and its text in name. */
    constructor(statusCode: Int, message: String) : this(id = statusCode.toLong(), name = message)
}
