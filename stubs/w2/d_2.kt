// Stands in for a minified transport library class.
package w2

import android.os.Build
import android.util.Log

object d_2 {
    @JvmStatic
    fun D(tag: String): String {
        val t = "TRuntime.$tag"
        return if (Build.VERSION.SDK_INT < 26 && t.length > 23) t.substring(0, 23) else t
    }
    @JvmStatic
    fun w(tag: String, msg: String, e: Throwable?) { val t = D(tag); if (Log.isLoggable(t, Log.WARN)) Log.w(t, msg, e) }
    @JvmStatic
    fun u(tag: String, fmt: String, arg: Any?) { val t = D(tag); if (Log.isLoggable(t, Log.DEBUG)) Log.d(t, String.format(fmt, arg)) }
}
