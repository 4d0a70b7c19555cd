/*
 * Lets kotlinx.serialization read and write a PersistentList of KitchenItemDto by delegating to
 * the standard list serializer. serialize copies the list to a plain list, and deserialize
 * converts the decoded list back. The element serializer comes in through the constructor.
 */
package com.zalvador.inzziiods.dataservices.dataapi.models

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
class MyPersistentKitchenItemListSerializer(
    private val serializer: KSerializer<KitchenItemDto>
) : KSerializer<PersistentList<KitchenItemDto>> {

    /**
     * Built once per serializer instance; it describes the encoded form, an ordinary list of
     * KitchenItemDto.
     */
    override val descriptor: SerialDescriptor = PersistentListDescriptor()

    override fun serialize(encoder: Encoder, value: PersistentList<KitchenItemDto>) {
        // The copy lets the standard list serializer write it, so the output matches any plain
        // list.
        ListSerializer(serializer).serialize(encoder, value.toList())
    }

    override fun deserialize(decoder: Decoder): PersistentList<KitchenItemDto> {
        // An empty array decodes to an empty persistent list.
        return ListSerializer(serializer).deserialize(decoder).toPersistentList()
    }

    // Same shape as a plain list descriptor, only with its own serial name
    private class PersistentListDescriptor :
        SerialDescriptor by ListSerializer(KitchenItemDto.serializer()).descriptor
    {
        override val serialName: String = "kotlinx.serialization.immutable.persistentList"
    }
}
