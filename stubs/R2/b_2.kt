// Stands in for a minified transport library class.
package R2

import com.google.firebase.encoders.DataEncoder
import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.json.JsonDataEncoderBuilder
import java.io.Writer

/** CCT backend: [a] JSON encoder that flushes after encode, [g] read timeout ms. */
class b_2(val g: Int = 40000) {
    private val json: DataEncoder = JsonDataEncoderBuilder()
        .registerEncoder(S2.n_2::class.java, ObjectEncoder<S2.n_2> { v, c -> c.add("logRequest", v.logRequest) })
        .ignoreNullValues(true).build()
    val a: DataEncoder = object : DataEncoder {
        override fun encode(obj: Any, writer: Writer) { json.encode(obj, writer); writer.flush() }
        override fun encode(obj: Any): String = json.encode(obj)
    }
}
