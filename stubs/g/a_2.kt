// Stand-in for activity-result value (g.a_2) and its callback interface (g.b_2).
package g
open class a_2(val value: Any? = null)
interface b_2 { fun a(value: Any?) }
