/*
 * Robolectric tests for the "youtube/player" platform view. create builds the app's activity and
 * has its Flutter engine's platform views controller make a view from creation arguments. Later
 * method calls reach that view's channel as if sent from Dart. Results are read from the
 * getCurrentTime and isPlaying replies and from the player's videoId and state. The player becomes
 * ready only when the main looper is idled, so the order of create, calls and idle decides what a
 * test sees.
 */
package youtube.player

import android.os.Looper
import app.MainActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class YouTubePlayerViewTest {
    private lateinit var m: BinaryMessenger
    /**
     * Incremented before each createView, so every view gets a fresh id and the channel name built
     * from it points at the newest view.
     */
    private var id = 0

    /** Creates a view with [args]; idles the looper (player ready) unless [ready] is false. */
    private fun create(args: Map<String, Any?>, ready: Boolean = true): WebViewYouTubePlayer {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        m = engine.dartExecutor.binaryMessenger
        val pv = engine.platformViewsController.createView("youtube/player", ++id, args)
        // Running queued main-looper work delivers the player's ready callback; pass ready = false
        // to test commands sent before that point.
        if (ready) shadowOf(Looper.getMainLooper()).idle()
        return pv.getView() as WebViewYouTubePlayer
    }

    private fun call(method: String, args: Any? = null) =
        m.callFromDart("youtube/player_$id", MethodCall(method, args))!!

    /**
     * Snapshot as Dart sees it: playback time as a float and whether it is playing, e.g. [5f,
     * false] for a video cued at 5 s.
     */
    private fun state() = listOf(call("getCurrentTime").value, call("isPlaying").value)

    @Test
    fun creationArgs() {
        val cued = create(mapOf("videoId" to "abc", "startAt" to 5.0, "autoPlay" to false))
        assertEquals("abc", cued.videoId); assertEquals(PlayerState.VIDEO_CUED, cued.state)
        // Cued at 5 s: time reads 5 while isPlaying is false.
        assertEquals(listOf(5f, false), state())
        val auto = create(mapOf("videoId" to "abc", "startAt" to 5.0))
        // With autoPlay omitted the same start plays, so it defaults to true.
        assertEquals(PlayerState.PLAYING, auto.state); assertEquals(listOf(5f, true), state())
        // Without a videoId nothing loads and startAt is not applied, so time stays 0.
        val none = create(mapOf("startAt" to 5.0))
        assertEquals(null, none.videoId); assertEquals(listOf(0f, false), state())
    }

    @Test
    fun commands() {
        val p = create(mapOf("videoId" to "abc", "startAt" to 5.0, "autoPlay" to false), ready = false)
        for (c in listOf("loadVideo" to mapOf("videoId" to "x"), "play" to null, "seekTo" to mapOf("seconds" to 9.0))) {
            val r = call(c.first, c.second)
            assertTrue(r.answered); assertEquals(null, r.value); assertEquals(null, r.errorCode)
        }
        // Each early call was answered with a null success, yet the player still has no video and
        // time 0.
        assertEquals(null, p.videoId); assertEquals(listOf(0f, false), state())
        shadowOf(Looper.getMainLooper()).idle()
        // Becoming ready applied only the creation arguments; the three early commands were
        // dropped, not replayed.
        assertEquals(listOf(5f, false), state())
        call("loadVideo", mapOf("videoId" to "v2", "startAt" to 12.5))
        assertEquals("v2", p.videoId); assertEquals(listOf(12.5f, true), state())
        call("pause"); assertEquals(listOf(12.5f, false), state())
        // Seeking while paused moves the time but leaves it paused.
        call("seekTo", mapOf("seconds" to 30.0)); assertEquals(listOf(30f, false), state())
        call("play"); assertEquals(listOf(30f, true), state())
        val r = call("stop")
        // stop has no handler, so the reply is marked not implemented.
        assertTrue(r.answered && r.notImplemented)
    }
}
