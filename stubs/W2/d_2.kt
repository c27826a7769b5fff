// Stands in for a minified transport library class.
package W2

/** One dropped count with its reason. */
data class d_2(val eventsDroppedCount: Long, val reason: c_2)
