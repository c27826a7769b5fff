// Stands in for a minified transport library class.
package W2

/** Drop reasons. */
enum class c_2(val a: Int) {
    REASON_UNKNOWN(0), MESSAGE_TOO_OLD(1), CACHE_FULL(2), PAYLOAD_TOO_BIG(3), MAX_RETRIES_REACHED(4), INVALID_PAYLOD(5), SERVER_ERROR(6);
    companion object {
        @JvmStatic
        fun of(n: Int): c_2 = values().firstOrNull { it.a == n } ?: REASON_UNKNOWN
    }
}
