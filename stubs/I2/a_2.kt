// Stand-in for a property id parsed from "tag/b/c" (missing parts null).
package I2
class a_2(id: String) {
    val a: String?; val b: String?; val c: String?
    init { val p = id.split('/'); a = p.getOrNull(0); b = p.getOrNull(1); c = p.getOrNull(2) }
    override fun toString() = "$a/$b/$c"
}
