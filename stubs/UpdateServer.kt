// Stand-in for the update server (BuildConfig.UPDATE_API_BASE_URL): an HTTP server on 127.0.0.1 serving GET /latest.
package io.github.elbetor.xyprt.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** Serves the latest version it is given; point the app at it with System property xyprt.update.url = [url]. */
class UpdateServer(versionCode: Int, versionName: String) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/latest") { ex ->
            val body = """{"versionCode":$versionCode,"versionName":"$versionName"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}
