package com.zalvador.inzziiods.domain

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateAsStringSerializer : KSerializer<Date?> {
    /**
     * The pattern has no zone or fraction part, so dates are written and read in the device's
     * default time zone, to whole seconds.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Date", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: Date?) = encoder.encodeString(value?.let { dateFormat.format(it) } ?: "null")
    /**
     * The text null, which serialize writes for a null date, reads back as null.
     * SimpleDateFormat.parse throws ParseException when other text does not begin with a date in
     * this pattern.
     */
    override fun deserialize(decoder: Decoder): Date? = decoder.decodeString().takeIf { it != "null" }?.let { dateFormat.parse(it) }
}
