// Stands in for a minified transport library class.
package Z2

/** Holds the event store [i]. */
class j_2(val i: a3.i_2)
