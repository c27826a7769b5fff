/*
 * Robolectric tests of ChannelDispatcher used as a general adapter. Each test builds it from a
 * target object and an int code and calls one of its callback methods. The assertions fix what
 * each pairing does: seek-time conversion, building track infos, Task continuations, result
 * callbacks, providers, event encoding, view type checks and debug logging.
 */
package youtube.player

import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.extractor.FlacStreamMetadata
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.internal.*
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.inject.Provider
import com.google.firebase.remoteconfig.internal.*
import com.google.firebase.sessions.*
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore as G
import java.util.concurrent.CountDownLatch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private fun ok(v: Any?): Task<Any?> = Tasks.forResult(v)
    private val boom = IllegalStateException("boom")
    /**
     * Both the failing task and the assertions share one exception instance, so a failure must
     * pass through unchanged to pass assertSame.
     */
    private fun bad(): Task<Any?> = Tasks.forException(boom)

    @Test
    fun timeToSampleAndTrackInfos() {
        val d = ChannelDispatcher(FlacStreamMetadata(1000, 3000), 0)
        // With FlacStreamMetadata(1000, 3000), 2,500,000 µs maps to 2500 and results are clamped
        // to 0..2999, so -5 gives 0 and 9,000,000 gives 2999.
        assertEquals(2500L, d.timeUsToTargetTime(2_500_000))
        assertEquals(0L, d.timeUsToTargetTime(-5))
        assertEquals(2999L, d.timeUsToTargetTime(9_000_000))
        val k = DefaultTrackSelector.Parameters(); val g = TrackGroup(3)
        val infos = ChannelDispatcher(k, 0).create(7, g, intArrayOf(4, 5, 6))
        // One ImageTrackInfo per track index 0..2, with the group index 7, shared parameters, and
        // support values 4, 5 and 6 taken from the array in order.
        assertEquals((0..2).map { DefaultTrackSelector.ImageTrackInfo(7, g, it, k, it + 4) }, infos)
    }

    @Test
    fun taskAdapters() {
        val latch = CountDownLatch(1)
        // With code 20, a completed task counts the latch down; with code 21, the Runnable runs.
        ChannelDispatcher(latch, 20).then(ok(1)); assertEquals(0L, latch.count)
        var ran = false
        ChannelDispatcher(Runnable { ran = true }, 21).then(ok(1)); assertTrue(ran)
        val cont = SuccessContinuation<Any?, Any?> { Tasks.forResult("$it!") }
        // Code 22 applies the continuation to a successful result ("a" becomes "a!") and hands a
        // failed task's exception on unchanged.
        assertEquals("a!", (ChannelDispatcher(cont, 22).then(ok("a")) as Task<*>).result)
        assertSame(boom, (ChannelDispatcher(cont, 22).then(bad()) as Task<*>).exception)
        val coord = SessionReportingCoordinator()
        // Code 19 returns true and records the task result with the coordinator.
        assertEquals(true, ChannelDispatcher(coord, 19).then(ok("r"))); assertEquals(listOf("r"), coord.sent)
        // With a Task target and code 0, the result comes from the target task, "t", not from the
        // argument.
        assertEquals("t", ChannelDispatcher(ok("t"), 0).then(ok(null)))
        val resp = ConfigFetchHandler.FetchResponse(); val cfg = ConfigContainer()
        // A FetchResponse target stores the config it is given and returns a task whose result is
        // itself.
        assertSame(resp, ChannelDispatcher(resp, 0).then(cfg as Any?).result); assertSame(cfg, resp.config)
    }

    @Test
    fun resultCallbacks() {
        val log = mutableListOf<Any?>()
        val vr = object : G.VoidResult { override fun success() { log.add("ok") }; override fun error(error: Throwable) { log.add(error) } }
        val r = object : G.Result<Any?> { override fun success(result: Any?) { log.add(result) }; override fun error(error: Throwable) { log.add(error) } }
        // Successes and failures are routed to success or error on both the void and the value
        // result types.
        ChannelDispatcher(vr, 27).onComplete(ok(1)); ChannelDispatcher(vr, 27).onComplete(bad())
        ChannelDispatcher(r, 0).onComplete(ok(5)); ChannelDispatcher(r, 0).onComplete(bad())
        ChannelDispatcher({ v: Any? -> log.add("s$v"); Unit }, 7).onSuccess(9)
        ChannelDispatcher({ r: ActivityResult -> log.add(r.value); Unit }, 0).onActivityResult(ActivityResult("act"))
        // The log order matches the call order, so each callback ran synchronously.
        assertEquals(listOf("ok", boom, 5, boom, "s9", "act"), log)
    }

    @Test
    fun providersEventsViewsAndDebugLog() {
        val proxy = CrashlyticsNativeComponentDeferredProxy()
        // Code 17 puts the provider's value into the deferred proxy; code 0 puts it into the
        // remote config listener.
        ChannelDispatcher(proxy, 17).handle(Provider { "native" }); assertEquals("native", proxy.component)
        val listener = CrashlyticsRemoteConfigListener()
        ChannelDispatcher(listener, 0).handle(Provider { "rc" }); assertEquals("rc", listener.remoteConfig)
        val bytes = ChannelDispatcher(EventGDTLogger(), 0).apply(SessionEvent("E", "id1")) as ByteArray
        // A SessionEvent is encoded as compact JSON bytes with eventType before sessionId.
        assertEquals("""{"eventType":"E","sessionId":"id1"}""", String(bytes))
        val ctx = RuntimeEnvironment.getApplication()
        val v = ChannelDispatcher(arrayOf<Class<*>>(TextView::class.java), 0)
        // An array of classes acts as an instance check: a TextView matches and a plain View does
        // not.
        assertTrue(v.run(TextView(ctx))); assertFalse(v.run(View(ctx)))
        ShadowLog.clear()
        ChannelDispatcher("T/b/c", 0).c(false)
        ChannelDispatcher("T/b", 0).c(true)
        // Neither a false flag nor the shorter path logs anything under tag T.
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty())
        ChannelDispatcher("T/b/c", 0).c(true)
        // Only a three-part path with the flag true logs, under its first part as tag with the
        // whole path as message.
        assertEquals("T/b/c", ShadowLog.getLogsForTag("T").single().msg)
    }
}
