// Stands in for a minified transport library class.
package a3

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/** SQLite event store (in-memory). [i] clock, [k] config with max event age [K.d]. */
class i_2(val i: i_2.Clock = i_2.Clock { System.currentTimeMillis() }, val k: i_2.K = i_2.K(7L * 24 * 3600 * 1000)) {
    fun interface Clock { fun m(): Long }
    class K(val d: Long)

    private val db: SQLiteDatabase by lazy {
        SQLiteDatabase.create(null).also {
            it.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER, payload BLOB, code INTEGER, num_attempts INTEGER NOT NULL DEFAULT 0, payload_encoding TEXT, inline BOOLEAN NOT NULL DEFAULT 1)")
            it.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER, extras TEXT)")
            it.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY(log_source, reason))")
            it.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)")
            it.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf<Any>(i.m()))
        }
    }

    fun a(): SQLiteDatabase = db

    /** Adds [count] drops for ([transportName], [reason]). */
    fun e(count: Long, reason: W2.c_2, transportName: String) {
        val d = a()
        val args = arrayOf(transportName, reason.a.toString())
        val exists = h(d.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args)) { (it as Cursor).count > 0 } as Boolean
        if (exists) d.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", arrayOf<Any>(count, transportName, reason.a))
        else d.execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)", arrayOf<Any>(transportName, reason.a, count))
    }

    fun e(count: Int, reason: W2.c_2, transportName: String) = e(count.toLong(), reason, transportName)

    companion object {
        /** Applies [fn] to [cursor], always closing it. */
        @JvmStatic
        fun h(cursor: Cursor, fn: Q2.e_2): Any? = try { fn.apply(cursor) } finally { cursor.close() }
    }
}
