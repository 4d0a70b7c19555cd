/*
 * An immutable, serializable kitchen item whose keys are capitalised through SerialName. Nested
 * linked items are held in a persistent list handled by the custom list serializer.
 */
package com.zalvador.inzziiods.dataservices.dataapi.models

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode to DataType 4096, empty strings, zero quantity
 * and no linked items.
 */
@Serializable
data class KitchenItemDto (
    @SerialName("DataType")val dataType: Int =4096,
    @SerialName("DataRandom")val dataRandom: String="",
    @SerialName("DataName")val dataName: String="",
    val Quantity: Float=0f,
    @Serializable(with = MyPersistentKitchenItemListSerializer::class)
    val LinkedKitchenItems: PersistentList<KitchenItemDto> = persistentListOf(),

)
