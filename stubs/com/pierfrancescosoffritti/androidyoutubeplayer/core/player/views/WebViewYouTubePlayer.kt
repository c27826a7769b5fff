// Stand-in for the YouTube web player (a renderer): a View that keeps the page's state instead of running it.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/**
 * A plain View. Load, cue and invoke set videoId, state and second and tell listeners at once,
 * whereas the library's WebView sends commands to a page and hears back later.
 */
class WebViewYouTubePlayer(context: Context) : View(context), YouTubePlayer {
    /** The page the commands go to. */
    @JvmField val webView: View = this
    val listeners = LinkedHashSet<AbstractYouTubePlayerListener>()
    var videoId: String? = null; private set
    var state: PlayerState? = null; private set
    var second = 0f; private set

    /** Adds [listener] and reports ready on the main looper. */
    fun initialize(listener: AbstractYouTubePlayerListener) {
        listeners += listener
        Handler(Looper.getMainLooper()).post { listener.onReady(this) }
    }

    override fun loadVideo(videoId: String, startSeconds: Float) = open(videoId, startSeconds, PlayerState.PLAYING)
    override fun cueVideo(videoId: String, startSeconds: Float) = open(videoId, startSeconds, PlayerState.VIDEO_CUED)

    private fun open(id: String, start: Float, s: PlayerState) {
        videoId = id
        report(start)
        report(s)
    }

    /** Runs the page function [function] ("playVideo", "pauseVideo", "seekTo" seconds) on [page]. */
    fun invoke(page: View, function: String, vararg args: Any?) {
        when (function) {
            "playVideo" -> report(PlayerState.PLAYING)
            "pauseVideo" -> report(PlayerState.PAUSED)
            "seekTo" -> report((args.firstOrNull() as? Number)?.toFloat() ?: 0f)
        }
    }

    private fun report(s: PlayerState) { state = s; listeners.toList().forEach { it.onStateChange(this, s) } }
    private fun report(t: Float) { second = t; listeners.toList().forEach { it.onCurrentSecond(this, t) } }
}
