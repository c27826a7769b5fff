// Stand-in for flutter_overlay_window's window settings: current flags, drag flag.
package flutter.overlay.window.flutter_overlay_window

import android.view.WindowManager.LayoutParams

object WindowSetup {
    @JvmField var flag: Int = LayoutParams.FLAG_NOT_FOCUSABLE

    @JvmField var enableDrag: Boolean = false

    /** Maps a flag name from Dart to WindowManager.LayoutParams bits and keeps it in [flag]. */
    @JvmStatic
    fun setFlag(name: String) {
        flag = when (name) {
            "flagNotFocusable", "defaultFlag" -> LayoutParams.FLAG_NOT_FOCUSABLE
            "flagNotTouchable", "clickThrough" ->
                LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCHABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL
            else -> LayoutParams.FLAG_NOT_TOUCH_MODAL
        }
    }
}
