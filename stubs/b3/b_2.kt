// Stands in for a minified transport library class.
package b3

/** Unit of work run by the store. */
fun interface b_2 { fun execute(): Any? }
