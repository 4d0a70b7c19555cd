/*
 * Describes one kitchen ticket for kotlinx.serialization: each property maps to a capitalized
 * serial name, the four date fields go through DateAsStringSerializer, and the ticket carries its
 * items as a list of KitchenItemDto.
 */
package com.zalvador.inzziiods.domain

import com.zalvador.inzziiods.dataservices.dataapi.models.KitchenItemDto
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input that lacks a key still decodes, to zero, an empty string,
 * null or an empty list. Only doneDateTime is a var, so it alone can be reassigned after
 * construction while the other fields stay fixed.
 */
@Serializable
data class KitchenTicketDto(
    @SerialName("Id") val id: Long = 0,
    @SerialName("TransactionNumber") val transactionNumber: Long = 0,
    @SerialName("Date") @Serializable(DateAsStringSerializer::class) val date: Date? = null,
    @SerialName("TakenDateTime") @Serializable(DateAsStringSerializer::class) val takenDateTime: Date? = null,
    @SerialName("Register") val register: Short = 0,
    @SerialName("DeliveryType") val deliveryType: Int = 0,
    @SerialName("Status") val status: Int = 0,
    @SerialName("KPNumber") val kPNumber: Short = 0,
    @SerialName("ClerkName") val clerkName: String = "",
    @SerialName("CustomerName") val customerName: String? = null,
    @SerialName("NumberOfGuests") val numberOfGuests: Int = 0,
    @SerialName("ReceiptNumber") val receiptNumber: Int = 0,
    @SerialName("PbLevel") val pbLevel: Int = 0,
    @SerialName("PbNumber") val pbNumber: String? = null,
    @SerialName("FastfoodNumber") val fastfoodNumber: Int = 0,
    @SerialName("OnlineOrderNumber") val onlineOrderNumber: Int = 0,
    @SerialName("DoneDateTime") @Serializable(DateAsStringSerializer::class) var doneDateTime: Date? = null,
    @SerialName("EstimatedDeliveryDateTime") @Serializable(DateAsStringSerializer::class) val estimatedDeliveryDateTime: Date? = null,
    @SerialName("ReceiptMarking") val receiptMarking: String = "",
    @SerialName("KitchenItems") val kitchenItems: List<KitchenItemDto> = emptyList()
)
