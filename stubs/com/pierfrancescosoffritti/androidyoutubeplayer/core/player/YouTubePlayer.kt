// Stand-in for the YouTube web player (a renderer): player interface and states.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player

/**
 * Lacks the library's play, pause and seekTo.
 */
interface YouTubePlayer {
    /** Loads [videoId] and plays it from [startSeconds]. */
    fun loadVideo(videoId: String, startSeconds: Float)
    /** Cues [videoId] at [startSeconds] without playing. */
    fun cueVideo(videoId: String, startSeconds: Float)
}

class PlayerConstants {
    enum class PlayerState { PLAYING, PAUSED, VIDEO_CUED }
}
