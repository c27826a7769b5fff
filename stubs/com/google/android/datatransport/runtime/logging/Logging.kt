// Stands in for the transport library's logging helper.
package com.google.android.datatransport.runtime.logging

import android.os.Build
import android.util.Log

object Logging {
    @JvmStatic
    fun getTag(tag: String): String {
        val t = "TRuntime.$tag"
        return if (Build.VERSION.SDK_INT < 26 && t.length > 23) t.substring(0, 23) else t
    }
    @JvmStatic
    fun w(tag: String, msg: String, e: Throwable?) { val t = getTag(tag); if (Log.isLoggable(t, Log.WARN)) Log.w(t, msg, e) }
    @JvmStatic
    fun d(tag: String, fmt: String, arg: Any?) { val t = getTag(tag); if (Log.isLoggable(t, Log.DEBUG)) Log.d(t, String.format(fmt, arg)) }
}
