// Stands in for a minified transport library class.
package Z2

/** Uploader: store [b], scheduler [c]. */
class l_2(val b: a3.i_2, val c: S = S()) {
    /** Scheduler that records each scheduled (context, attempt, force). */
    class S {
        val scheduled = ArrayList<Triple<T2.k, Int, Boolean>>()
        fun a(context: T2.k, attempt: Int, force: Boolean) { scheduled.add(Triple(context, attempt, force)) }
    }
}
