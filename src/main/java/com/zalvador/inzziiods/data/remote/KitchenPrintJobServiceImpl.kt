/*
 * Asks a remote server, by GET over the injected Ktor HttpClient, whether this device's screen is
 * registered and which kitchen tickets it should show. Each public override switches to
 * Dispatchers.IO and hands off to a private helper that builds the URL from OdsApplication.baseUrl
 * and the hardware id. The helpers catch exceptions and return a value instead: the screen check
 * returns a CheckConnectedScreenResponse carrying a status code and message, and the ticket fetch
 * returns an empty list. The class keeps no state besides the client.
 */
package com.zalvador.inzziiods.data.remote

import android.util.Log
import com.zalvador.inzziiods.OdsApplication
import com.zalvador.inzziiods.domain.CheckConnectedScreenResponse
import com.zalvador.inzziiods.domain.KitchenPrintJobService
import com.zalvador.inzziiods.domain.KitchenTicketDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The 3xx, 4xx and 5xx catch blocks below only run if the client is set to throw on those
 * statuses. Otherwise the status checks inside each try handle them.
 */
class KitchenPrintJobServiceImpl @Inject constructor(
    private val httpClient: HttpClient,
) : KitchenPrintJobService {

    /**
     * Runs the helper on the IO dispatcher and returns its result unchanged.
     */
    override suspend fun checkScreen(hardwareUniqueId: String): CheckConnectedScreenResponse {
        return withContext(Dispatchers.IO) {

            return@withContext getMyScreen(hardwareUniqueId)


        }
    }

    private suspend fun getMyScreen(hardwareUniqueId:String): CheckConnectedScreenResponse {

        try {

            // For example, hardware id A1 gives baseUrl followed by /screens/check/A1.
            val url = "${OdsApplication.baseUrl}/screens/check/$hardwareUniqueId"

            Log.i("odsdev", url)

            val httpResponse = httpClient.get {
                url(url)
            }

            Log.i("odsdev", "checkScreen - httpResponse.status ${httpResponse.status}")
            // The body is logged as text, so a body that is not a screen response still reaches
            // the status check below.
            Log.i("odsdev", "checkScreen - httpResponse.body ${httpResponse.bodyAsText()}")

            // Any 2xx status, from 200 up to but not including 300, is parsed as a screen
            // response. Other statuses become a response built from the status itself, so a 404
            // gives statusCode 404 with message "Not Found".
            val body = if (
                    httpResponse.status >= HttpStatusCode.OK &&
                    httpResponse.status < HttpStatusCode.MultipleChoices)
                httpResponse.body<CheckConnectedScreenResponse>()
            else {
                CheckConnectedScreenResponse(
                    statusCode = httpResponse.status.value,
                    message = httpResponse.status.description
                )
            }

            return body;
        } catch (e: RedirectResponseException) { // 3xx - responses
            return CheckConnectedScreenResponse(
                statusCode = e.response.status.value,
                message = e.response.status.description
            )
        } catch (e: ClientRequestException) { // 4xx - responses
            return CheckConnectedScreenResponse(
                statusCode = e.response.status.value,
                message = e.response.status.description
            )
        } catch (e: ServerResponseException) { // 5xx - responses
            return CheckConnectedScreenResponse(
                statusCode = e.response.status.value,
                message = e.response.status.description
            )
        } catch (e: Exception) {
            return CheckConnectedScreenResponse(
                statusCode = 600, message = e.message ?: "Unable to handle request"
            )
        }
    }

    /**
     * Same dispatcher hand-off as checkScreen, returning the helper's list.
     */
    override suspend fun getKitchenTicketsForODSScreen(hardwareUniqueId: String): List<KitchenTicketDto> {
        return withContext(Dispatchers.IO) {
            return@withContext getKitchenTicketsForScreen(hardwareUniqueId)
        }
    }

    private suspend fun getKitchenTicketsForScreen(hardwareUniqueId:String): List<KitchenTicketDto> {

        try {

            val url = "${OdsApplication.baseUrl}/screens/$hardwareUniqueId/tickets/ods"

            val httpResponse = httpClient.get {
                url(url)
            }

            // Only exactly 200 is parsed. A 204 or another 2xx falls to the else branch, so
            // callers cannot tell "no tickets" apart from a failed request.
            return when (httpResponse.status) {
                HttpStatusCode.OK -> {
                    httpResponse.body<List<KitchenTicketDto>>()
                }
                else -> {
                    println("Failed to retrieve users. Status: ${httpResponse.status}")
                    Log.i("odsdev", "Failed to retrieve users. Status: ${httpResponse.status}")
                    emptyList()
                }
            }
        } catch (e: RedirectResponseException) { // 3xx - responses
            println("Error: ${e.response.status.description}")
            Log.i("odsdev", "Error: ${e.response.status.description}")
            return emptyList()
        } catch (e: ClientRequestException) { // 4xx - responses
            println("Error: ${e.response.status.description}")
            Log.i("odsdev", "Error: ${e.response.status.description}")
            return emptyList()
        } catch (e: ServerResponseException) { // 5xx - responses
            println("Error: ${e.response.status.description}")
            Log.i("odsdev", "Error: ${e.response.status.description}")
            return emptyList()
        } catch (e: Exception) {
            println("Error retrieving users: ${e.message}")
            Log.i("odsdev", "Error retrieving users: ${e.message}")
            return emptyList()
        }
    }
}
