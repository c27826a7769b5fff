// Stands in for the transport library's dropped-event count.
package com.google.android.datatransport.runtime.firebase.transport

/** One dropped count with its reason. */
data class LogEventDropped(val eventsDroppedCount: Long, val reason: Reason) {
    /** Drop reasons. */
    enum class Reason(val number: Int) {
        REASON_UNKNOWN(0), MESSAGE_TOO_OLD(1), CACHE_FULL(2), PAYLOAD_TOO_BIG(3), MAX_RETRIES_REACHED(4), INVALID_PAYLOD(5), SERVER_ERROR(6);
        companion object {
            @JvmStatic
            fun of(n: Int): Reason = values().firstOrNull { it.number == n } ?: REASON_UNKNOWN
        }
    }
}
