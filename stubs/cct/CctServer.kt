// Stand-in for the CCT log endpoint: a small HTTP server on this machine's loopback address. It
// gunzips and parses each request's JSON (400 when it doesn't parse) and answers as configured:
// a redirect to [redirect], or 200 with [waitMillis] as nextRequestWaitMillis.
package cct

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.zip.GZIPInputStream
import org.json.JSONObject

class CctServer(private val redirect: String? = null, private val waitMillis: Long = 0) : AutoCloseable {
  val received = ArrayList<JSONObject>()
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

  init {
    server.createContext("/") { exchange ->
      val body = try {
        JSONObject(GZIPInputStream(exchange.requestBody).reader().readText())
      } catch (e: Exception) {
        null
      }
      val answer = "{\"nextRequestWaitMillis\":\"$waitMillis\"}".toByteArray()
      when {
        body == null -> exchange.sendResponseHeaders(400, -1)
        redirect != null -> {
          exchange.responseHeaders.add("Location", redirect)
          exchange.sendResponseHeaders(302, -1)
        }
        else -> {
          synchronized(received) { received.add(body) }
          exchange.responseHeaders.add("Content-Type", "application/json")
          exchange.sendResponseHeaders(200, answer.size.toLong())
          exchange.responseBody.write(answer)
        }
      }
      exchange.close()
    }
    server.start()
  }

  val url get() = URL("http", server.address.hostString, server.address.port, "/log")

  override fun close() = server.stop(0)
}
