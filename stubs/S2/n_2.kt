// Stands in for a minified transport library class.
package S2

/** Batched log request body; items must be JSON-encodable (maps, lists, strings, numbers). */
data class n_2(val logRequest: List<Any?>)
