/*
 * Drives the app once under Robolectric. It launches the activity with a close_room bubble intent
 * for room 42 and flushes the delayed main-looper work. It then asks, as Dart would, for the
 * pending bubble action and the denoiser's attach result and stats. Every reply is printed,
 * followed by every message the native side pushed to Dart.
 */
package app

import android.content.Intent
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** `make run`: starts MainActivity with a bubble intent under Robolectric, plays Dart's first calls, prints what Dart got. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val intent = Intent().putExtra("bubble_action", "close_room").putExtra("bubble_room_id", "42")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        // Advancing the main looper by 350 ms lets delayed bubble messages land in messenger.sent
        // before it is printed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350))
        for ((channel, method) in listOf("com.sklive.app/room_bubble" to "checkPendingAction",
                "orbit_voice/native_audio" to "denoiseAttach", "orbit_voice/native_audio" to "denoiseStats")) {
            // Each query passes an empty argument map, so denoiseAttach runs without any options.
            println("Dart <- $channel $method: ${messenger.callFromDart(channel, MethodCall(method, emptyMap<String, Any>()))!!.value}")
        }
        messenger.sent.forEach { println("Dart <- ${it.channel} ${it.method}: ${it.arguments}") }
    }
}
