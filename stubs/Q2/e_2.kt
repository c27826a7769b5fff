// Stands in for a minified transport library class.
package Q2

/** Function of one argument. */
fun interface e_2 { fun apply(input: Any?): Any? }
