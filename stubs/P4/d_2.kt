// Stand-in for a Kotlin function callback taking one value.
package P4
fun interface d_2 { operator fun invoke(value: Any?) }
