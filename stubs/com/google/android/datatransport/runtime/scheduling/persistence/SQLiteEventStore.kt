// Stands in for the transport library's SQLite event store.
package com.google.android.datatransport.runtime.scheduling.persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

/** SQLite event store (in-memory). [wallClock] clock, [config] with max event age [EventStoreConfig.eventCleanUpAge]. */
class SQLiteEventStore(
    val wallClock: Clock = Clock { System.currentTimeMillis() },
    val config: EventStoreConfig = EventStoreConfig(7L * 24 * 3600 * 1000)
) {
    fun interface Clock { fun getTime(): Long }
    class EventStoreConfig(val eventCleanUpAge: Long)

    /** Function of one argument. */
    fun interface Function { fun apply(input: Any?): Any? }

    // An in-memory database made on first use with the tables written out here, so its rows are
    // lost with this instance; the library's store keeps a database file with schema migrations.
    private val database: SQLiteDatabase by lazy {
        SQLiteDatabase.create(null).also {
            it.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER, payload BLOB, code INTEGER, num_attempts INTEGER NOT NULL DEFAULT 0, payload_encoding TEXT, inline BOOLEAN NOT NULL DEFAULT 1)")
            it.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER, extras TEXT)")
            it.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY(log_source, reason))")
            it.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)")
            it.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf<Any>(wallClock.getTime()))
        }
    }

    fun getDb(): SQLiteDatabase = database

    /** Adds [count] drops for ([transportName], [reason]). */
    fun recordLogEventDropped(count: Long, reason: LogEventDropped.Reason, transportName: String) {
        val d = getDb()
        val args = arrayOf(transportName, reason.number.toString())
        val exists = tryWithCursor(d.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args)) { (it as Cursor).count > 0 } as Boolean
        if (exists) d.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", arrayOf<Any>(count, transportName, reason.number))
        else d.execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)", arrayOf<Any>(transportName, reason.number, count))
    }

    fun recordLogEventDropped(count: Int, reason: LogEventDropped.Reason, transportName: String) =
        recordLogEventDropped(count.toLong(), reason, transportName)

    companion object {
        /** Applies [fn] to [cursor], always closing it. */
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, fn: Function): Any? = try { fn.apply(cursor) } finally { cursor.close() }
    }
}
