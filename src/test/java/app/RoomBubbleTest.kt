/*
 * Robolectric tests of the bridge between bubble intents and Dart. The first test checks that a
 * close_room intent becomes a pending action Dart can read and clear, and that setLastRoomId
 * writes the bubble preferences. The second checks that an open_room intent is pushed to Dart
 * once, after a delay, and then consumed.
 */
package app

import android.content.Intent
import android.os.Looper
import app.bubble.RoomBubbleManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RoomBubbleTest {
    /**
     * Every test intent names room r1, so the expected maps always carry roomId r1.
     */
    private fun bubble(action: String) =
        Intent().putExtra("bubble_action", action).putExtra("bubble_room_id", "r1")

    private fun BinaryMessenger.call(channel: String, method: String, args: Any? = null) =
        callFromDart(channel, MethodCall(method, args))!!.value

    @Test
    fun pendingActionAndLastRoomId() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
        // No bubble extras have arrived yet, so there is no pending action.
        assertNull(messenger.call("com.sklive.app/room_bubble", "checkPendingAction"))

        controller.newIntent(bubble("close_room"))
        assertEquals(mapOf("action" to "close_room", "roomId" to "r1"),
            messenger.call("com.sklive.app/room_bubble", "checkPendingAction"))
        // Clearing returns true, and the next check sees null again.
        assertEquals(true, messenger.call("com.sklive.app/room_bubble", "clearPendingAction"))
        assertNull(messenger.call("com.sklive.app/room_bubble", "checkPendingAction"))

        val prefs = RoomBubbleManager.getBubblePrefs(activity)
        messenger.call("com.sklive.app/room_bubble_main", "setLastRoomId", mapOf("roomId" to "r9"))
        assertEquals("r9", prefs.getString("last_room_id", null))
        // A call without a roomId stores an empty string rather than removing the key.
        messenger.call("com.sklive.app/room_bubble_main", "setLastRoomId", emptyMap<String, Any>())
        assertEquals("", prefs.getString("last_room_id", null))
    }

    @Test
    fun bubbleIntentReachesDartLater() {
        val start = bubble("open_room")
        val controller = Robolectric.buildActivity(MainActivity::class.java, start).setup()
        val messenger = controller.get().flutterEngine!!.dartExecutor.binaryMessenger
        // Only close_room and bubble_removed are persisted.
        assertNull(messenger.call("com.sklive.app/room_bubble", "checkPendingAction"))
        // Nothing is sent to Dart during setup; the handleBubbleAction call arrives only once the
        // main looper has run 350 ms of delayed work.
        assertEquals(0, messenger.sent.size)
        shadowOf(Looper.getMainLooper()).idleFor(350, TimeUnit.MILLISECONDS)
        val sent = messenger.sent.single()
        assertEquals("handleBubbleAction", sent.method)
        assertEquals(mapOf("action" to "open_room", "roomId" to "r1"), sent.arguments)

        // The extras were removed, so a second delivery does nothing.
        controller.newIntent(start)
        val removed = bubble("bubble_removed")
        controller.newIntent(removed)
        shadowOf(Looper.getMainLooper()).idleFor(350, TimeUnit.MILLISECONDS)
        // Only two calls reached Dart, so the repeated open_room intent sent nothing;
        // bubble_removed is both sent and kept as the pending action.
        assertEquals(listOf("open_room", "bubble_removed"), messenger.sent.map { (it.arguments as Map<*, *>)["action"] })
        assertEquals("bubble_removed",
            (messenger.call("com.sklive.app/room_bubble", "checkPendingAction") as Map<*, *>)["action"])
    }
}
