// Stand-in for the back office that the app talks to at OdsApplication.baseUrl (its data API and
// its SignalR hub), which can't be had here. Written from the app's calls
// (KitchenPrintJobServiceImpl, MainActivity.initializeSignalR): it holds in memory the screens and
// tickets that a person, standing in for the POS, gives it, and answers from them. The hub speaks
// SignalR's JSON protocol over the LongPolling transport. How to run it: README.md.
package backoffice

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

private const val RS = "\u001e" // ends each SignalR JSON message

/** The names of the kitchen ticket status codes 0 to 4, as the hub sends them. */
private val STATUS_NAMES = listOf("None", "Pending", "Preparing", "Ready", "Taken")

class BackOffice(port: Int = 0) {
    /** Screen records by HardwareUniqueId. */
    private val screens = ConcurrentHashMap<String, JsonObject>()

    /** Each screen's tickets by Id, in the order they were first given; used under its lock. */
    private val tickets = HashMap<String, MutableMap<Long, JsonObject>>()

    /** Hub connections by connection token. */
    private val hubClients = ConcurrentHashMap<String, HubClient>()

    /** "METHOD /path" of each request served, oldest first. */
    val requests = CopyOnWriteArrayList<String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val port: Int get() = server.address.port

    private class HubClient(val screenId: String) {
        val messages = LinkedBlockingQueue<String>()
        @Volatile var started = false
        @Volatile var closed = false
    }

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { exchange ->
            try {
                serve(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                respond(exchange, 500, "")
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Puts a screen's record (Active, Token, Id, Name, ...), as the POS links or changes it. */
    fun putScreen(hardwareUniqueId: String, screen: JsonObject) {
        screens[hardwareUniqueId] = JsonObject(screen + ("HardwareUniqueId" to JsonPrimitive(hardwareUniqueId)))
    }

    /** Adds or changes a ticket of a screen and tells the screen's hub clients. */
    fun putTicket(hardwareUniqueId: String, ticket: JsonObject) {
        val id = ticket.getValue("Id").jsonPrimitive.long
        synchronized(tickets) { tickets.getOrPut(hardwareUniqueId) { LinkedHashMap() }[id] = ticket }
        val status = ticket["Status"]?.jsonPrimitive?.long?.toInt() ?: 0
        val transactionNumber = ticket["TransactionNumber"]?.jsonPrimitive?.long ?: 0
        send(hardwareUniqueId, "TicketChanged", JsonPrimitive(id), JsonPrimitive(transactionNumber),
            JsonPrimitive(STATUS_NAMES.getOrElse(status) { STATUS_NAMES[0] }))
    }

    /** Removes a ticket of a screen and tells the screen's hub clients; false if it had none. */
    fun deleteTicket(hardwareUniqueId: String, ticketId: Long): Boolean {
        val removed = synchronized(tickets) { tickets[hardwareUniqueId]?.remove(ticketId) } ?: return false
        send(hardwareUniqueId, "TicketDeleted", JsonPrimitive(removed.getValue("Id").jsonPrimitive.long))
        return true
    }

    private fun send(screenId: String, target: String, vararg arguments: JsonPrimitive) {
        val message = JsonObject(mapOf("type" to JsonPrimitive(1), "target" to JsonPrimitive(target),
            "arguments" to JsonArray(arguments.toList())))
        hubClients.values.filter { it.screenId == screenId }.forEach { it.messages.add(message.toString() + RS) }
    }

    private fun serve(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trimEnd('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val parts = path.split('/').drop(1)
        requests.add("$method $path")
        println("back office: $method ${exchange.requestURI}")

        when {
            // The app's data API
            method == "GET" && parts.size == 3 && parts[0] == "screens" && parts[1] == "check" ->
                screens[parts[2]]?.let { respond(exchange, 200, it.toString()) } ?: respond(exchange, 404, "")
            method == "GET" && parts.size == 4 && parts[0] == "screens" && parts[2] == "tickets" && parts[3] == "ods" -> {
                val token = screens[parts[1]]?.get("Token")?.jsonPrimitive?.content.orEmpty()
                if (token.isEmpty() || exchange.requestHeaders.getFirst("Authorization") != "Bearer $token") {
                    respond(exchange, 401, "")
                } else {
                    val list = synchronized(tickets) { tickets[parts[1]]?.values?.toList().orEmpty() }
                    respond(exchange, 200, JsonArray(list).toString())
                }
            }

            // The hub: negotiate, then LongPolling (GET polls, POST sends, DELETE closes)
            parts == listOf("ConnectedScreenHub", "negotiate") && method == "POST" -> {
                val token = UUID.randomUUID().toString()
                hubClients[token] = HubClient(query["clientId"].orEmpty())
                respond(exchange, 200, """{"negotiateVersion":1,"connectionId":"$token","connectionToken":"$token",""" +
                    """"availableTransports":[{"transport":"LongPolling","transferFormats":["Text"]}]}""")
            }
            parts == listOf("ConnectedScreenHub") -> {
                val token = query["id"].orEmpty()
                val client = hubClients[token] ?: return respond(exchange, 404, "")
                when (method) {
                    "GET" -> poll(exchange, client)
                    "POST" -> {
                        // The first message is the handshake request; it gets an empty answer.
                        // Later ones are pings and close messages, which need none.
                        if ("\"protocol\"" in body) client.messages.add("{}$RS")
                        respond(exchange, 200, "")
                    }
                    "DELETE" -> {
                        client.closed = true
                        hubClients.remove(token)
                        client.messages.add("")
                        respond(exchange, 202, "")
                    }
                    else -> respond(exchange, 405, "")
                }
            }

            // The POS side, for a person: put a screen record, put or delete a ticket
            method == "PUT" && parts.size == 3 && parts[0] == "pos" && parts[1] == "screens" -> {
                putScreen(parts[2], Json.parseToJsonElement(body).jsonObject)
                respond(exchange, 204, "")
            }
            method == "PUT" && parts.size == 4 && parts[0] == "pos" && parts[3] == "tickets" -> {
                putTicket(parts[2], Json.parseToJsonElement(body).jsonObject)
                respond(exchange, 204, "")
            }
            method == "DELETE" && parts.size == 5 && parts[0] == "pos" && parts[3] == "tickets" ->
                respond(exchange, if (deleteTicket(parts[2], parts[4].toLong())) 204 else 404, "")

            else -> respond(exchange, 404, "")
        }
    }

    /**
     * The first poll only confirms the connection. Later polls wait up to 10 s for messages and
     * take all that are queued; an empty answer tells the client to poll again, and 204 that the
     * connection is closed.
     */
    private fun poll(exchange: HttpExchange, client: HubClient) {
        if (!client.started) {
            client.started = true
            return respond(exchange, 200, "")
        }
        val first = client.messages.poll(10, TimeUnit.SECONDS)
        if (client.closed) return respond(exchange, 204, "")
        val batch = mutableListOf<String>()
        client.messages.drainTo(batch)
        respond(exchange, 200, (listOfNotNull(first) + batch).joinToString(""))
    }

    private fun respond(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        if (body.startsWith("{") || body.startsWith("[")) {
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        }
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val backOffice = BackOffice(args.firstOrNull()?.toInt() ?: 8080)
    println("back office stand-in on http://127.0.0.1:${backOffice.port}")
}
