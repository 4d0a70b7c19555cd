/*
 * Tests the data layer against an in-memory back office and a local preferences store. Tickets and
 * screens are put into the back office, then fetched through the service that the Hilt module
 * builds. The service's answers are compared with the JSON that was sent. Separate tests cover the
 * code lookups on the wire enums and the list-diff rules of KitchenTicket.
 */
package com.zalvador.inzziiods

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.zalvador.inzziiods.data.local.UserPreferencesRepository
import com.zalvador.inzziiods.data.remote.KitchenPrintJobServiceImpl
import com.zalvador.inzziiods.dataservices.dataapi.models.ConnectedScreen
import com.zalvador.inzziiods.dataservices.dataapi.models.ConnectedScreenType
import com.zalvador.inzziiods.dataservices.dataapi.models.DeliveryType
import com.zalvador.inzziiods.dataservices.dataapi.models.KitchenItem
import com.zalvador.inzziiods.dataservices.dataapi.models.KitchenTicketStatus
import com.zalvador.inzziiods.dataservices.dataapi.models.TransactionItemDataType
import com.zalvador.inzziiods.di.KitchenPrintJobServiceModule
import com.zalvador.inzziiods.domain.KitchenTicket
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WireModelsTest {
    /** The service as the app's Hilt module builds it, with a store of its own holding the token. */
    private fun service(token: String) = runBlocking {
        // Each call gets its own temp directory, so a token stored for one service never reaches
        // another.
        val file = Files.createTempDirectory("store").resolve("user_preferences.preferences_pb").toFile()
        val repository = UserPreferencesRepository(PreferenceDataStoreFactory.create { file })
        repository.updateToken(token)
        // Building the client through the module sends the stored token on requests; the tickets
        // endpoint accepts only "Bearer t1" for screen s1.
        KitchenPrintJobServiceImpl(KitchenPrintJobServiceModule.provideHttpClient(repository))
    }

    @Test
    fun ticketsDecodeAsTheBackOfficeSendsThemAndErrorsComeBackAsResults() = runBlocking {
        val backOffice = startBackOffice()
        backOffice.putScreen("s1", json("""{"Active":true,"Token":"t1","Id":3,"Name":"Front"}"""))
        // "Unknown" checks that extra keys are skipped, and the linked item has no DataType, to
        // test its default.
        backOffice.putTicket("s1", json("""{"Id":8,"TransactionNumber":80,"DeliveryType":3,"Status":2,"FastfoodNumber":12,
            "Date":"2026-12-17T12:30:05","Unknown":"ignored","KitchenItems":[{"DataType":4096,"DataName":"Burger",
            "Quantity":2.0,"LinkedKitchenItems":[{"DataName":"No onions","Quantity":1.0}]}]}"""))

        val ticket = service("t1").getKitchenTicketsForODSScreen("s1").single()
        // The date has no zone, so it is read and formatted in the default zone and keeps the same
        // wall-clock time.
        assertEquals("2026-12-17 12:30:05", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ticket.date!!))
        assertEquals(12, ticket.fastfoodNumber)
        // ClerkName is absent from the JSON, so the empty default is expected.
        assertEquals("", ticket.clerkName)
        assertNull(ticket.doneDateTime)
        val item = ticket.kitchenItems.single()
        // The wire value 2.0 decodes to the Float 2f.
        assertEquals(2f, item.Quantity)
        assertEquals("No onions", item.LinkedKitchenItems.single().dataName)
        // The linked item's DataType was omitted, so it must default to Plu's code.
        assertEquals(TransactionItemDataType.Plu.value, item.LinkedKitchenItems.single().dataType)

        // A wrong token gets 401 from the back office, and the service is expected to turn that
        // into an empty list.
        assertEquals(emptyList<Any>(), service("wrong").getKitchenTicketsForODSScreen("s1"))
        // Checking a screen needs no token, so an empty one is enough.
        val linked = service("").checkScreen("s1")
        assertEquals(listOf("t1", "Front", "s1"), listOf(linked.token, linked.name, linked.hardwareUniqueId))
        val unknown = service("").checkScreen("s2")
        // An HTTP error is expected to come back as a result, with the status code in id and the
        // reason in name.
        assertEquals(404L to "Not Found", unknown.id to unknown.name)
        // With the server stopped, the next call cannot connect; that failure is expected to be
        // reported with id 600.
        backOffice.stop()
        assertEquals(600L, service("").checkScreen("s1").id)
    }

    @Test
    fun lookupsGiveNullForUnknownCodes() {
        assertEquals(DeliveryType.DirectSell, DeliveryType.getByValue(100))
        assertNull(DeliveryType.getByValue(5))
        assertEquals("EatIn", DeliveryType.EatIn.toString())
        assertEquals(KitchenTicketStatus.Taken, KitchenTicketStatus.getByValue(4))
        assertNull(KitchenTicketStatus.getByValue(-1))
        assertEquals(TransactionItemDataType.Modifier, TransactionItemDataType.getByValue(4108))
        assertNull(TransactionItemDataType.getByValue(0))
        assertEquals(ConnectedScreenType.ODS, ConnectedScreenType.getByValue(1))
        assertNull(ConnectedScreenType.getByValue(2))
        assertEquals(ConnectedScreenType.KDS, ConnectedScreenType.getConnectedScreenType("KDS"))
        // The name lookup is case-sensitive, so "kds" finds nothing.
        assertNull(ConnectedScreenType.getConnectedScreenType("kds"))
        assertEquals(listOf("KDS", "ODS"), ConnectedScreenType.getTypes())
        // A screen with no type field decodes as ODS.
        assertEquals(ConnectedScreenType.ODS, Json.decodeFromString<ConnectedScreen>("""{"Id":4}""").connectedScreenType)
    }

    @Test
    fun aKitchenTicketIsIdentifiedByIdAndPrinterAndChangesByStatusDeliveryTypeItemsAndDoneTime() {
        fun ticket(id: Long, kp: Short, status: KitchenTicketStatus) = KitchenTicket().apply {
            Id = id
            KPNumber = kp
            Status = status
            // Inside apply, DeliveryType resolves to the ticket's property, so the enum needs its
            // full name.
            DeliveryType = com.zalvador.inzziiods.dataservices.dataapi.models.DeliveryType.EatIn
            CustomerName = "A"
        }
        val first = ticket(1, 1, KitchenTicketStatus.Preparing)
        val diff = KitchenTicket.DIFF_CALLBACK
        val done = Date(0)
        // Identity is Id plus KPNumber, so a status change keeps it the same item.
        assertTrue(diff.areItemsTheSame(first, ticket(1, 1, KitchenTicketStatus.Ready)))
        assertFalse(diff.areItemsTheSame(first, ticket(1, 2, KitchenTicketStatus.Preparing)))
        assertFalse(diff.areContentsTheSame(first, ticket(1, 1, KitchenTicketStatus.Ready)))
        // CustomerName is not compared, so changing it leaves the contents equal.
        assertTrue(diff.areContentsTheSame(first, ticket(1, 1, KitchenTicketStatus.Preparing).apply { CustomerName = "B" }))
        assertFalse(diff.areContentsTheSame(first, ticket(1, 1, KitchenTicketStatus.Preparing).apply { DoneDateTime = done }))
        assertFalse(diff.areContentsTheSame(first, ticket(1, 1, KitchenTicketStatus.Preparing).apply { KitchenItems = listOf(KitchenItem()) }))
        // Equality, unlike areContentsTheSame, is expected to tell delivery types apart.
        assertFalse(first == ticket(1, 1, KitchenTicketStatus.Preparing).apply {
            DeliveryType = com.zalvador.inzziiods.dataservices.dataapi.models.DeliveryType.Takeaway
        })
    }
}
