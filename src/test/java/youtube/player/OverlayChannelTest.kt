/*
 * Robolectric tests of the overlay service's method channel. Each test starts a real service and
 * calls updateFlag, updateOverlayPosition and resizeOverlay as Dart would. It then checks the
 * resulting window layout params and the shared WindowSetup state. A service never given a start
 * command has no window, so every call on it must report false.
 */
package youtube.player

import android.view.WindowManager.LayoutParams
import flutter.overlay.window.flutter_overlay_window.OverlayService
import flutter.overlay.window.flutter_overlay_window.WindowSetup
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OverlayChannelTest {
    /**
     * WindowSetup holds static state, so it is reset before each test to keep tests independent.
     */
    @Before fun reset() { WindowSetup.flag = LayoutParams.FLAG_NOT_FOCUSABLE; WindowSetup.enableDrag = false }

    private fun service(window: Boolean = true) = Robolectric.buildService(OverlayService::class.java).create()
        .apply { if (window) startCommand(0, 1) }.get()

    private fun OverlayService.call(method: String, args: Map<String, Any?>) =
        engine!!.dartExecutor.binaryMessenger.callFromDart("x-slayer/overlay", MethodCall(method, args))!!

    private val OverlayService.lp: LayoutParams get() = flutterView!!.layoutParams as LayoutParams

    @Test
    fun updateFlag() {
        val s = service()
        assertEquals(true, s.call("updateFlag", mapOf("flag" to "clickThrough")).value)
        // Each mode sets its own flag on top of the same base bits; click-through alone lowers
        // alpha to 0.8.
        assertEquals(s.clickableFlag or 0x1010300, s.lp.flags); assertEquals(0.8f, s.lp.alpha, 0f)
        s.call("updateFlag", mapOf("flag" to "defaultFlag"))
        assertEquals(LayoutParams.FLAG_NOT_FOCUSABLE or 0x1010300, s.lp.flags); assertEquals(1f, s.lp.alpha, 0f)
        s.call("updateFlag", mapOf("flag" to "other"))
        assertEquals(LayoutParams.FLAG_NOT_TOUCH_MODAL or 0x1010300, s.lp.flags); assertEquals(1f, s.lp.alpha, 0f)
        // A call without a flag argument fails with the INVALID error code.
        assertEquals("INVALID", s.call("updateFlag", mapOf()).errorCode)
        val bare = service(window = false)
        assertEquals(false, bare.call("updateFlag", mapOf("flag" to "clickThrough")).value)
        assertEquals(false, bare.call("resizeOverlay", mapOf("width" to 10, "height" to 10, "enableDrag" to true)).value)
        // A failed resize leaves enableDrag untouched.
        assertEquals(false, WindowSetup.enableDrag)
    }

    @Test
    fun positionAndResize() {
        val s = service()
        assertEquals(true, s.call("updateOverlayPosition", mapOf("x" to 10, "y" to 20)).value)
        // Positions arrive in dp and are stored in pixels.
        assertEquals(listOf(s.dpToPx(10), s.dpToPx(20)), listOf(s.lp.x, s.lp.y))
        assertEquals("INVALID", s.call("updateOverlayPosition", mapOf("x" to 1)).errorCode)
        assertEquals(true, s.call("resizeOverlay", mapOf("width" to 100, "height" to 50, "enableDrag" to true)).value)
        assertEquals(listOf(s.dpToPx(100), s.dpToPx(50), true), listOf(s.lp.width, s.lp.height, WindowSetup.enableDrag))
        s.call("resizeOverlay", mapOf("width" to -1, "height" to -1999, "enableDrag" to false))
        // Both -1 and -1999 end up as -1 in the layout params.
        assertEquals(listOf(-1, -1, false), listOf(s.lp.width, s.lp.height, WindowSetup.enableDrag))
        assertEquals("INVALID", s.call("resizeOverlay", mapOf("width" to 5, "height" to 5)).errorCode)
        // A resize missing enableDrag fails as INVALID and leaves the earlier width in place.
        assertEquals(-1, s.lp.width)
    }
}
