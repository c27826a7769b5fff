// Stand-in for Guava ImmutableList.Builder (K_2) and ImmutableList (g0_2).
package k3
class g0_2(items: List<Any?>) : List<Any?> by items
class K_2 {
    private val items = ArrayList<Any?>()
    fun b(x: Any?): K_2 { items.add(x); return this }
    fun g(): g0_2 = g0_2(ArrayList(items))
    companion object { @JvmStatic fun o(): K_2 = K_2() }
}
