// Stands in for the transport library's transport context.
package com.google.android.datatransport.runtime

import com.google.android.datatransport.Priority

/** Transport context. */
class TransportContext(val backendName: String, val extras: ByteArray?, val priority: Priority) {
    class Builder {
        var backendName: String? = null
        var priority: Priority? = null
        var extras: ByteArray? = null
        fun setBackendName(name: String?): Builder { if (name == null) throw NullPointerException("Null backendName"); backendName = name; return this }
        fun build(): TransportContext = TransportContext(backendName ?: throw IllegalStateException("Missing backendName"), extras, priority ?: throw IllegalStateException("Missing priority"))
    }
    override fun equals(other: Any?) = other is TransportContext && backendName == other.backendName && priority == other.priority && extras.contentEquals(other.extras)
    override fun hashCode() = (backendName.hashCode() * 31 + priority.hashCode()) * 31 + extras.contentHashCode()
    companion object {
        @JvmStatic
        fun builder(): Builder = Builder().also { it.priority = Priority.DEFAULT }
    }
}
