// Stand-in for the YouTube web player (a renderer): player interface and states.
package u4

interface e_2 {
    /** Loads [videoId] and plays it from [startSeconds]. */
    fun c(videoId: String, startSeconds: Float)
    /** Cues [videoId] at [startSeconds] without playing. */
    fun a(videoId: String, startSeconds: Float)
}

enum class d_2 { PLAYING, PAUSED, VIDEO_CUED }
