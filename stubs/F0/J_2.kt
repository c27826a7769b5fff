// Stands in for a minified transport library class.
package F0

import android.database.Cursor

/** Reads log_event_dropped rows into [counts] and builds W2.a_2 metrics from [builder]. */
class J_2(val store: a3.i_2, val counts: HashMap<Any?, Any?>, val builder: C4.a_2, val kind: Int) : Q2.e_2 {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): Any? {
        val c = input as Cursor
        while (c.moveToNext()) {
            val list = counts.getOrPut(c.getString(0)) { ArrayList<W2.d_2>() } as MutableList<W2.d_2>
            list.add(W2.d_2(c.getLong(2), W2.c_2.of(c.getInt(1))))
        }
        val sources = builder.j ?: ArrayList<Any?>().also { builder.j = it }
        for ((src, drops) in counts) sources.add(W2.b_2(src as String, drops as List<W2.d_2>))
        val now = store.i.m()
        val start = a3.i_2.h(store.a().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", emptyArray<String>())) {
            val r = it as Cursor; if (r.moveToNext()) r.getLong(0) else now
        } as Long
        builder.i = W2.e_2(start, now)
        return W2.a_2(builder.i as W2.e_2?, sources.toList(), builder.l, builder.k_2 ?: "")
    }
}
