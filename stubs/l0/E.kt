// Stand-in for media3 Util (clamp).
package l0
class E {
    companion object {
        @JvmStatic fun k(v: Long, min: Long, max: Long): Long = maxOf(min, minOf(v, max))
    }
}
