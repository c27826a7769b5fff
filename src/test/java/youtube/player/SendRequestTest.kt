/*
 * Tests of the transport backend's HTTP send path, run against a local server on a free port. The
 * server records request headers and the gunzipped body, then replies with a chosen code, headers
 * and payload. The tests check the request format, the parsing of the wait time, redirect
 * handling, and how connection and encoding failures map to response codes.
 */
package youtube.player

import com.google.android.datatransport.cct.CctTransportBackend
import com.google.android.datatransport.cct.CctTransportBackend.HttpRequest
import com.google.android.datatransport.cct.CctTransportBackend.HttpResponse
import com.google.android.datatransport.cct.internal.BatchedLogRequest
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SendRequestTest {
    /**
     * Port 0 lets the system pick a free port, which url reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { it.start() }
    private var headers: com.sun.net.httpserver.Headers? = null
    private var body: String? = null
    private val url get() = URL("http://127.0.0.1:${server.address.port}/log")

    @After fun stop() = server.stop(0)

    private fun respond(code: Int, payload: ByteArray = ByteArray(0), extra: Map<String, String> = emptyMap()) {
        server.createContext("/log") { ex ->
            headers = ex.requestHeaders
            // The request body is always gunzipped here, so a request sent without gzip would fail
            // to parse.
            body = GZIPInputStream(ex.requestBody).readBytes().decodeToString()
            extra.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            // A length of -1 means no response body is sent.
            ex.sendResponseHeaders(code, if (payload.isEmpty()) -1 else payload.size.toLong())
            if (payload.isNotEmpty()) ex.responseBody.write(payload)
            ex.close()
        }
    }

    private fun send(key: String? = null, items: List<Any?> = listOf(mapOf("a" to 1)), target: URL = url) =
        ChannelDispatcher(CctTransportBackend(), 0).sendRequest(HttpRequest(target, BatchedLogRequest(items), key))

    private fun gzip(s: String) = ByteArrayOutputStream().also { o -> GZIPOutputStream(o).use { it.write(s.toByteArray()) } }.toByteArray()

    @Test fun postsGzipJsonWithHeadersAndOptionalApiKey() {
        respond(200, """{"nextRequestWaitMillis":5}""".toByteArray())
        // The reply's nextRequestWaitMillis of 5 becomes the response's wait value, with no
        // redirect URL.
        assertEquals(HttpResponse(200, null, 5), send(key = "k1"))
        val h = headers!!
        assertEquals("gzip", h.getFirst("Content-Encoding"))
        assertEquals("application/json", h.getFirst("Content-Type"))
        assertEquals("gzip", h.getFirst("Accept-Encoding"))
        assertEquals("k1", h.getFirst("X-Goog-Api-Key"))
        assertEquals(1, JSONObject(body!!).getJSONArray("logRequest").getJSONObject(0).getInt("a"))
        send()
        // Without a key, the API key header is left out completely.
        assertNull(headers!!.getFirst("X-Goog-Api-Key"))
    }

    @Test fun okReadsGzipOrPlainBody() {
        respond(200, gzip("""{"nextRequestWaitMillis":42}"""), mapOf("Content-Encoding" to "gzip"))
        assertEquals(42L, send().nextRequestMillis)
        server.removeContext("/log")
        respond(200, """{"nextRequestWaitMillis":7}""".toByteArray())
        // The same wait field is read whether or not the reply is gzip-encoded.
        assertEquals(7L, send().nextRequestMillis)
    }

    @Test fun redirectsReturnLocationOtherCodesSkipBody() {
        for (code in listOf(301, 302, 307)) {
            // The first loop pass has no context to remove yet, so its failure is ignored.
            runCatching { server.removeContext("/log") }
            respond(code, extra = mapOf("Location" to "http://example.com/$code"))
            // For 301, 302 and 307, the Location header becomes the redirect URL and the wait
            // value is 0.
            assertEquals(HttpResponse(code, URL("http://example.com/$code"), 0), send())
        }
        server.removeContext("/log")
        respond(503, "not json".toByteArray())
        // For other error codes the body is not parsed, so non-JSON text still gives 503 with a
        // wait of 0.
        assertEquals(HttpResponse(503, null, 0), send())
    }

    @Test fun connectFailureIs500AndEncodingFailureIs400() {
        // The port is freed when the socket closes, so nothing is listening and the connection
        // fails.
        val port = ServerSocket(0).use { it.localPort }
        assertEquals(HttpResponse(500, null, 0), send(target = URL("http://127.0.0.1:$port/log")))
        respond(200, """{"nextRequestWaitMillis":1}""".toByteArray())
        // An item that cannot be encoded as JSON is reported as 400 instead of throwing.
        assertEquals(HttpResponse(400, null, 0), send(items = listOf(Any())))
    }
}
