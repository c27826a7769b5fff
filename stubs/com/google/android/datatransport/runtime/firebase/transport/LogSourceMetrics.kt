// Stands in for the transport library's per-source drop metrics.
package com.google.android.datatransport.runtime.firebase.transport

/** Drops for one log source. */
data class LogSourceMetrics(val logSource: String, val logEventDropped: List<LogEventDropped>)
