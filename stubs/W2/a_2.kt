// Stands in for a minified transport library class.
package W2

/** Client metrics. */
data class a_2(val window: e_2?, val logSourceMetrics: List<Any?>, val globalMetrics: Any?, val appNamespace: String)
