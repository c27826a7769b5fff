// Stands in for a minified transport library class.
package d3

/** Priority. */
enum class a_2 {
    DEFAULT, VERY_LOW, HIGHEST;
    companion object {
        @JvmStatic
        fun b(n: Int): a_2 = values().getOrNull(n) ?: throw IllegalArgumentException("Unknown Priority for value ")
    }
}
