// Stands in for the transport library's client metrics loading.
package com.google.android.datatransport.runtime.scheduling.persistence

import android.database.Cursor
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow

/** Reads log_event_dropped rows into [counts] and builds ClientMetrics from [builder]. */
class ClientMetricsLoader(val store: SQLiteEventStore, val counts: HashMap<Any?, Any?>, val builder: ClientMetrics.Builder, val kind: Int) :
    SQLiteEventStore.Function {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): Any? {
        val c = input as Cursor
        while (c.moveToNext()) {
            val list = counts.getOrPut(c.getString(0)) { ArrayList<LogEventDropped>() } as MutableList<LogEventDropped>
            list.add(LogEventDropped(c.getLong(2), LogEventDropped.Reason.of(c.getInt(1))))
        }
        val sources = builder.logSourceMetrics ?: ArrayList<Any?>().also { builder.logSourceMetrics = it }
        for ((src, drops) in counts) sources.add(LogSourceMetrics(src as String, drops as List<LogEventDropped>))
        val now = store.wallClock.getTime()
        val start = SQLiteEventStore.tryWithCursor(store.getDb().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", emptyArray<String>())) {
            val r = it as Cursor; if (r.moveToNext()) r.getLong(0) else now
        } as Long
        builder.window = TimeWindow(start, now)
        return ClientMetrics(builder.window, sources.toList(), builder.globalMetrics, builder.appNamespace ?: "")
    }
}
