// Stands in for a minified transport library class.
package C4

/** Metrics builder: [i] window, [j] per-source metrics, [l] global metrics, [k_2] app namespace. */
class a_2(val kind: Int, val flag: Boolean) {
    var i: Any? = null
    var j: MutableList<Any?>? = null
    var l: Any? = null
    var k_2: String? = null
}
