// Stands in for a minified transport library class.
package W2

/** Drops for one log source. */
data class b_2(val logSource: String, val logEventDropped: List<d_2>)
