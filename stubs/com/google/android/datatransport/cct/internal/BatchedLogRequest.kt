// Stands in for the transport library's batched log request.
package com.google.android.datatransport.cct.internal

/** Batched log request body; items must be JSON-encodable (maps, lists, strings, numbers). */
data class BatchedLogRequest(val logRequest: List<Any?>)
