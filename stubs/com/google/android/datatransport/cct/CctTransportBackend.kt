// Stands in for the transport library's CCT backend.
package com.google.android.datatransport.cct

import com.google.android.datatransport.cct.internal.BatchedLogRequest
import com.google.firebase.encoders.DataEncoder
import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.json.JsonDataEncoderBuilder
import java.io.Writer

/** CCT backend: [dataEncoder] JSON encoder that flushes after encode, [readTimeout] ms. */
class CctTransportBackend(val readTimeout: Int = 40000) {
    private val json: DataEncoder = JsonDataEncoderBuilder()
        .registerEncoder(BatchedLogRequest::class.java, ObjectEncoder<BatchedLogRequest> { v, c -> c.add("logRequest", v.logRequest) })
        .ignoreNullValues(true).build()
    val dataEncoder: DataEncoder = object : DataEncoder {
        override fun encode(obj: Any, writer: Writer) { json.encode(obj, writer); writer.flush() }
        override fun encode(obj: Any): String = json.encode(obj)
    }

    /** Upload request: url, body, optional api key. */
    class HttpRequest(val url: java.net.URL, val requestBody: BatchedLogRequest, val apiKey: String?)

    /** Send result: status code, redirect URL, next request wait ms. */
    data class HttpResponse(val code: Int, val redirectUrl: java.net.URL?, val nextRequestMillis: Long)
}
