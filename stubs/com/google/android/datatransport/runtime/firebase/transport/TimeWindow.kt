// Stands in for the transport library's metrics time window.
package com.google.android.datatransport.runtime.firebase.transport

/** Metrics time window. */
data class TimeWindow(val startMs: Long, val endMs: Long)
