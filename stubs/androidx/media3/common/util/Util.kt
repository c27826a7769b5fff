// Stand-in for media3 Util (clamp).
package androidx.media3.common.util
class Util {
    companion object {
        @JvmStatic fun constrainValue(v: Long, min: Long, max: Long): Long = maxOf(min, minOf(v, max))
    }
}
