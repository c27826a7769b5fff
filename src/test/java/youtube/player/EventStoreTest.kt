package youtube.player

import W2.c_2
import W2.d_2
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
    private var now = 1_000_000_000L
    private val store = a3.i_2({ now }, a3.i_2.K(86_400_000L))
    private val db get() = store.a()

    private fun event(ctx: Long, transport: String, ts: Long) = db.execSQL(
        "INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (?, ?, ?)", arrayOf<Any>(ctx, transport, ts))

    private fun count(sql: String) = db.rawQuery(sql, null).use { it.moveToFirst(); it.getLong(0) }

    @Test fun cleanupDeletesOnlyOldEventsAndRecordsDropsPerTransport() {
        val cutoff = 913_600_000L
        event(1, "a", cutoff - 1); event(1, "a", 5); event(1, "b", 0)
        event(1, "a", cutoff); event(1, "b", now)
        assertEquals(3, ChannelDispatcher(store, 14).execute())
        assertEquals(2L, count("SELECT COUNT(*) FROM events WHERE timestamp_ms >= $cutoff"))
        assertEquals(2L, count("SELECT COUNT(*) FROM events"))
        val metrics = ChannelDispatcher(store, 13).execute() as W2.a_2
        val bySource = metrics.logSourceMetrics.map { it as W2.b_2 }.associate { it.logSource to it.logEventDropped }
        assertEquals(mapOf("a" to listOf(d_2(2, c_2.MESSAGE_TOO_OLD)), "b" to listOf(d_2(1, c_2.MESSAGE_TOO_OLD))), bySource)
    }

    @Test fun metricsReadDropsThenResetClearsAndStampsUploadTime() {
        store.e(4, c_2.CACHE_FULL, "src")
        store.e(2, c_2.CACHE_FULL, "src")
        store.e(1, c_2.SERVER_ERROR, "src")
        now += 500
        val metrics = ChannelDispatcher(store, 13).execute() as W2.a_2
        assertEquals(W2.e_2(1_000_000_000L, now), metrics.window)
        assertEquals("", metrics.appNamespace)
        val drops = (metrics.logSourceMetrics.single() as W2.b_2).logEventDropped.toSet()
        assertEquals(setOf(d_2(6, c_2.CACHE_FULL), d_2(1, c_2.SERVER_ERROR)), drops)

        now += 100
        assertEquals(null, ChannelDispatcher(Z2.j_2(store), 12).execute())
        assertEquals(0L, count("SELECT COUNT(*) FROM log_event_dropped"))
        assertEquals(now, count("SELECT last_metrics_upload_ms FROM global_log_event_state"))
    }

    @Test fun reschedulesEachContextWithEventsDecodingPriorityAndExtras() {
        val extras = byteArrayOf(1, 2, 3)
        fun ctx(id: Long, name: String, prio: Int, ex: String?) = db.execSQL(
            "INSERT INTO transport_contexts (_id, backend_name, priority, extras) VALUES (?, ?, ?, ?)",
            arrayOf<Any?>(id, name, prio, ex))
        ctx(1, "cct", 2, Base64.encodeToString(extras, 0))
        ctx(2, "plain", 1, null)
        ctx(3, "idle", 0, null)
        event(1, "t", 1); event(1, "t", 2); event(2, "t", 3)
        val uploader = Z2.l_2(store)
        ChannelDispatcher(uploader, 99).execute()
        assertEquals(
            setOf(Triple(T2.k("cct", extras, d3.a_2.HIGHEST), 1, false), Triple(T2.k("plain", null, d3.a_2.VERY_LOW), 1, false)),
            uploader.c.scheduled.toSet())
        assertEquals(2, uploader.c.scheduled.size)
    }
}
