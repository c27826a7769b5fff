// Stands in for the transport library's client metrics.
package com.google.android.datatransport.runtime.firebase.transport

/** Client metrics. */
data class ClientMetrics(val window: TimeWindow?, val logSourceMetrics: List<Any?>, val globalMetrics: Any?, val appNamespace: String) {
    /** Metrics builder: [window], per-source metrics, global metrics, app namespace. */
    class Builder(val kind: Int, val flag: Boolean) {
        var window: TimeWindow? = null
        var logSourceMetrics: MutableList<Any?>? = null
        var globalMetrics: Any? = null
        var appNamespace: String? = null
    }
}
