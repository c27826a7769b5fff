/*
 * Robolectric tests of the SQLite event store, driven through ChannelDispatcher codes. The clock
 * is the mutable now field, so every time-based result can be computed by hand. Code 14 deletes
 * expired events and records them as dropped, code 13 reads client metrics, and the Uploader with
 * code 12 resets them. WorkInitializer with code 99 reschedules each context that still has
 * events.
 */
package youtube.player

import android.util.Base64
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
    private var now = 1_000_000_000L
    /**
     * The one-day retention, 86,400,000 ms, together with now gives the cleanup cutoff.
     */
    private val store = SQLiteEventStore({ now }, SQLiteEventStore.EventStoreConfig(86_400_000L))
    private val db get() = store.getDb()

    private fun event(ctx: Long, transport: String, ts: Long) = db.execSQL(
        "INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (?, ?, ?)", arrayOf<Any>(ctx, transport, ts))

    private fun count(sql: String) = db.rawQuery(sql, null).use { it.moveToFirst(); it.getLong(0) }

    @Test fun cleanupDeletesOnlyOldEventsAndRecordsDropsPerTransport() {
        // 1,000,000,000 minus 86,400,000 is 913,600,000; events with a timestamp below this are
        // deleted.
        val cutoff = 913_600_000L
        event(1, "a", cutoff - 1); event(1, "a", 5); event(1, "b", 0)
        event(1, "a", cutoff); event(1, "b", now)
        // Three events are older than the cutoff (cutoff-1, 5 and 0), so three are deleted; the
        // cutoff itself is kept.
        assertEquals(3, ChannelDispatcher(store, 14).execute())
        assertEquals(2L, count("SELECT COUNT(*) FROM events WHERE timestamp_ms >= $cutoff"))
        assertEquals(2L, count("SELECT COUNT(*) FROM events"))
        val metrics = ChannelDispatcher(store, 13).execute() as ClientMetrics
        val bySource = metrics.logSourceMetrics.map { it as LogSourceMetrics }.associate { it.logSource to it.logEventDropped }
        // Deletions are recorded as MESSAGE_TOO_OLD per transport name: two for a and one for b.
        assertEquals(mapOf("a" to listOf(LogEventDropped(2, Reason.MESSAGE_TOO_OLD)), "b" to listOf(LogEventDropped(1, Reason.MESSAGE_TOO_OLD))), bySource)
    }

    @Test fun metricsReadDropsThenResetClearsAndStampsUploadTime() {
        store.recordLogEventDropped(4, Reason.CACHE_FULL, "src")
        store.recordLogEventDropped(2, Reason.CACHE_FULL, "src")
        store.recordLogEventDropped(1, Reason.SERVER_ERROR, "src")
        now += 500
        val metrics = ChannelDispatcher(store, 13).execute() as ClientMetrics
        // The window runs from the store's start time to the current now.
        assertEquals(TimeWindow(1_000_000_000L, now), metrics.window)
        assertEquals("", metrics.appNamespace)
        val drops = (metrics.logSourceMetrics.single() as LogSourceMetrics).logEventDropped.toSet()
        // Drops for one source and reason are summed, so 4 and 2 CACHE_FULL become 6.
        assertEquals(setOf(LogEventDropped(6, Reason.CACHE_FULL), LogEventDropped(1, Reason.SERVER_ERROR)), drops)

        now += 100
        // Resetting empties the drop table and stamps the upload time with the current clock.
        assertEquals(null, ChannelDispatcher(Uploader(store), 12).execute())
        assertEquals(0L, count("SELECT COUNT(*) FROM log_event_dropped"))
        assertEquals(now, count("SELECT last_metrics_upload_ms FROM global_log_event_state"))
    }

    @Test fun reschedulesEachContextWithEventsDecodingPriorityAndExtras() {
        val extras = byteArrayOf(1, 2, 3)
        fun ctx(id: Long, name: String, prio: Int, ex: String?) = db.execSQL(
            "INSERT INTO transport_contexts (_id, backend_name, priority, extras) VALUES (?, ?, ?, ?)",
            arrayOf<Any?>(id, name, prio, ex))
        // Extras are stored Base64-encoded and must come back as the original bytes.
        ctx(1, "cct", 2, Base64.encodeToString(extras, Base64.DEFAULT))
        ctx(2, "plain", 1, null)
        ctx(3, "idle", 0, null)
        event(1, "t", 1); event(1, "t", 2); event(2, "t", 3)
        val workInitializer = WorkInitializer(store)
        ChannelDispatcher(workInitializer, 99).execute()
        // Stored priority 2 maps to HIGHEST and 1 to VERY_LOW; context 3 has no events and is not
        // scheduled.
        assertEquals(
            setOf(Triple(TransportContext("cct", extras, Priority.HIGHEST), 1, false), Triple(TransportContext("plain", null, Priority.VERY_LOW), 1, false)),
            workInitializer.scheduler.scheduled.toSet())
        assertEquals(2, workInitializer.scheduler.scheduled.size)
    }
}
