// Stand-in for flutter_overlay_window's OverlayService: a Service that shows one overlay View.
package flutter.overlay.window.flutter_overlay_window

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import youtube.player.ChannelDispatcher

class OverlayService : Service() {
    @JvmField var windowManager: WindowManager? = null
    @JvmField var flutterView: View? = null
    var engine: FlutterEngine? = null

    /** Flags of the click-through mode. */
    @JvmField val clickableFlag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

    override fun onBind(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        engine = FlutterEngine(this).also {
            MethodChannel(it.dartExecutor.binaryMessenger, "x-slayer/overlay")
                .setMethodCallHandler(ChannelDispatcher(this, 1))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (windowManager == null) {
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            // Shows an empty View, whereas the plugin's service shows a FlutterView with the
            // overlay's Dart UI.
            val view = View(this)
            wm.addView(view, WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowSetup.flag, PixelFormat.TRANSLUCENT))
            windowManager = wm
            flutterView = view
        }
        return START_STICKY
    }

    /** dp to px. */
    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    /** Moves the window to (x, y) dp and replies whether it was there to move. */
    fun moveOverlay(x: Int, y: Int, result: MethodChannel.Result) {
        val wm = windowManager ?: return result.success(false)
        val params = flutterView!!.layoutParams as WindowManager.LayoutParams
        params.x = dpToPx(x)
        params.y = dpToPx(y)
        wm.updateViewLayout(flutterView, params)
        result.success(true)
    }
}
