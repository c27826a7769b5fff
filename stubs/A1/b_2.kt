// Stand-in for a Kotlin function callback taking a g.a_2.
package A1
fun interface b_2 { operator fun invoke(value: g.a_2) }
