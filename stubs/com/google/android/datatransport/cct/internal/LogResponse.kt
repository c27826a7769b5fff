// Stands in for the transport library's log response.
package com.google.android.datatransport.cct.internal

import java.io.BufferedReader
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/** Parsed upload response. */
class LogResponse(val nextRequestWaitMillis: Long) {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromJson(reader: BufferedReader): LogResponse = try {
            val o = JSONObject(reader.readText())
            if (!o.has("nextRequestWaitMillis")) throw IOException("Response is missing nextRequestWaitMillis field.")
            LogResponse(o.getLong("nextRequestWaitMillis"))
        } catch (e: JSONException) { throw IOException(e) }
    }
}
