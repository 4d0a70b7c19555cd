/*
 * Suspending calls, keyed by hardware id, that check a screen and fetch its tickets; either call
 * may return null.
 */
package com.zalvador.inzziiods.domain

interface KitchenPrintJobService {

    suspend fun checkScreen(hardwareUniqueId: String): CheckConnectedScreenResponse?

    suspend fun getKitchenTicketsForODSScreen(hardwareUniqueId: String): List<KitchenTicketDto>?
}
