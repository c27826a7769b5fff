// Stand-in for flutter_overlay_window's window settings (minified): current flags, drag flag.
package n2

import android.view.WindowManager.LayoutParams

object i_2 {
    @JvmField var c: Int = LayoutParams.FLAG_NOT_FOCUSABLE

    @JvmField var j: Boolean = false

    /** Maps a flag name from Dart to WindowManager.LayoutParams bits and keeps it in [c]. */
    @JvmStatic
    fun n(flag: String) {
        c = when (flag) {
            "flagNotFocusable", "defaultFlag" -> LayoutParams.FLAG_NOT_FOCUSABLE
            "flagNotTouchable", "clickThrough" ->
                LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCHABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL
            else -> LayoutParams.FLAG_NOT_TOUCH_MODAL
        }
    }
}
