// Stand-in for the servers that the app's feeds call and that can't be had here: the meme API
// (9gag.com) and the news API (news-api.example and news-feed.example, one API on two hosts). An
// HTTP server on 127.0.0.1 that computes every answer from the data files of one folder: the system
// property stub.data, by default stubs/data. The app's https URLs for those hosts are routed to it.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLDecoder
import java.net.URLStreamHandler

object FeedServer {
    const val NEWS_PAGE_SIZE = 3
    private val hosts = setOf("9gag.com", "news-api.example", "news-feed.example")

    /**
     * Starts the server and the routing once for the whole JVM, which Robolectric's sandboxes share.
     */
    fun start() {
        if (System.getProperty("stub.port") != null) return
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        System.setProperty("stub.port", server.address.port.toString())
        // Made before the factory is set, so it keeps the JDK's own https handler for other hosts.
        val jdkHttps = URL("https://localhost/")
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(url: URL): URLConnection =
                    if (url.host in hosts) URL("http", "127.0.0.1", server.address.port, url.file).openConnection()
                    else URL(jdkHttps, url.toString()).openConnection()
            }
        }
    }

    private fun answer(exchange: HttpExchange) {
        val dir = File(System.getProperty("stub.data", "stubs/data"))
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body = when (val path = exchange.requestURI.path) {
            "/v1/group-posts/group/default/type/hot" -> hotPage(dir, query)?.toString()?.toByteArray()
            "/latest", "/before" -> newsPage(dir, path, query)?.toString()?.toByteArray()
            else -> File(dir, path).takeIf { it.isFile }?.readBytes()
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }

    private fun read(file: File): JsonArray? = if (file.isFile) JsonParser.parseString(file.readText()).asJsonArray else null

    /**
     * Posts of hot.json in its order: the first c, or the c after the post whose id is after=. The
     * cursor names the last post given; after the last post comes an empty page.
     */
    private fun hotPage(dir: File, query: Map<String, String>): JsonObject? {
        val posts = read(File(dir, "hot.json"))?.toList() ?: return null
        val count = query["c"]?.toIntOrNull() ?: 10
        val after = query["after"]
        val from = if (after == null) 0 else posts.indexOfFirst { id(it, "id") == after }.takeIf { it >= 0 }?.plus(1) ?: return null
        val page = posts.drop(from).take(count)
        val data = JsonObject()
        data.add("posts", JsonArray().apply { page.forEach(::add) })
        data.addProperty("nextCursor", if (page.isEmpty()) "" else "after=${id(page.last(), "id")}&c=$count")
        return JsonObject().apply { add("data", data) }
    }

    /**
     * Items of news/<channel>.json, newest (highest Id) first: the newest page, or the page of
     * items older than before=.
     */
    private fun newsPage(dir: File, path: String, query: Map<String, String>): JsonArray? {
        val items = read(File(dir, "news/${query["channel"]}.json"))?.sortedByDescending { id(it, "Id").toInt() } ?: return null
        val before = if (path == "/latest") Int.MAX_VALUE else query["before"]?.toIntOrNull() ?: return null
        return JsonArray().apply { items.filter { id(it, "Id").toInt() < before }.take(NEWS_PAGE_SIZE).forEach(::add) }
    }

    private fun id(item: JsonElement, key: String): String = item.asJsonObject.get(key).asString
}
