// Stands in for a minified transport library class.
package W2

/** Metrics time window. */
data class e_2(val startMs: Long, val endMs: Long)
