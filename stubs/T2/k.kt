// Stands in for a minified transport library class.
package T2

/** Transport context. */
class k(val backendName: String, val extras: ByteArray?, val priority: d3.a_2) {
    class Builder {
        var name: String? = null
        var k_2: d3.a_2? = null
        var j: ByteArray? = null
        fun U(name: String?): Builder { if (name == null) throw NullPointerException("Null backendName"); this.name = name; return this }
        fun n(): k = k(name ?: throw IllegalStateException("Missing backendName"), j, k_2 ?: throw IllegalStateException("Missing priority"))
    }
    override fun equals(other: Any?) = other is k && backendName == other.backendName && priority == other.priority && extras.contentEquals(other.extras)
    override fun hashCode() = (backendName.hashCode() * 31 + priority.hashCode()) * 31 + extras.contentHashCode()
    override fun toString() = "TransportContext(, , " + (extras?.let { android.util.Base64.encodeToString(it, 2) } ?: "") + ")"
    companion object {
        @JvmStatic
        fun a(): Builder = Builder().also { it.k_2 = d3.a_2.DEFAULT }
    }
}
