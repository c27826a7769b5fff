// Stands in for a minified transport library class.
package S2

import java.io.BufferedReader
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/** Parsed upload response. */
class w_2(val a: Long) {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun a(reader: BufferedReader): w_2 = try {
            val o = JSONObject(reader.readText())
            if (!o.has("nextRequestWaitMillis")) throw IOException("Response is missing nextRequestWaitMillis field.")
            w_2(o.getLong("nextRequestWaitMillis"))
        } catch (e: JSONException) { throw IOException(e) }
    }
}
