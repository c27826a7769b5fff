// Stand-in for the YouTube web player (a renderer): a View that keeps the page's state instead of running it.
package y4

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import u4.d_2
import u4.e_2
import v4.a_2

class h_2(context: Context) : View(context), e_2 {
    /** The page the commands go to. */
    @JvmField val a: View = this
    val listeners = LinkedHashSet<a_2>()
    var videoId: String? = null; private set
    var state: d_2? = null; private set
    var second = 0f; private set

    /** Adds [listener] and reports ready on the main looper. */
    fun initialize(listener: a_2) {
        listeners += listener
        Handler(Looper.getMainLooper()).post { listener.c(this) }
    }

    override fun c(videoId: String, startSeconds: Float) = open(videoId, startSeconds, d_2.PLAYING)
    override fun a(videoId: String, startSeconds: Float) = open(videoId, startSeconds, d_2.VIDEO_CUED)

    private fun open(id: String, start: Float, s: d_2) {
        videoId = id
        report(start)
        report(s)
    }

    /** Runs the page function [function] ("playVideo", "pauseVideo", "seekTo" seconds) on [page]. */
    fun b(page: View, function: String, vararg args: Any?) {
        when (function) {
            "playVideo" -> report(d_2.PLAYING)
            "pauseVideo" -> report(d_2.PAUSED)
            "seekTo" -> report((args.firstOrNull() as? Number)?.toFloat() ?: 0f)
        }
    }

    private fun report(s: d_2) { state = s; listeners.toList().forEach { it.d(this, s) } }
    private fun report(t: Float) { second = t; listeners.toList().forEach { it.a(this, t) } }
}
