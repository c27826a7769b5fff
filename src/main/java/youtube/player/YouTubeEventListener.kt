/*
 * Feeds player events back into a YouTubePlayerView. onReady stores the player so channel commands
 * can reach it and then starts the configured video. State and second updates keep isPlaying and
 * currentSecond current, so channel queries can read them without touching the player. When params
 * has no videoId, onReady only stores the player.
 */
package youtube.player

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

class YouTubeEventListener(
    val view: YouTubePlayerView,
    val params: Map<*, *>?
) : AbstractYouTubePlayerListener() {

    override fun onReady(player: YouTubePlayer) {
        view.player = player

        val videoId = params?.get("videoId") as? String ?: return
        // params cannot be null here, because the videoId check above has already returned in that
        // case. Any Number is accepted, so an Int 30 becomes 30f, and a missing value starts at 0.
        val startAt = (params!!["startAt"] as? Number)?.toFloat() ?: 0f
        // autoPlay defaults to true, and false cues the video instead of loading it.
        val autoPlay = params["autoPlay"] as? Boolean ?: true

        if (autoPlay) {
            player.loadVideo(videoId, startAt)
        } else {
            player.cueVideo(videoId, startAt)
        }
    }

    override fun onStateChange(
        player: YouTubePlayer,
        state: PlayerConstants.PlayerState
    ) {
        // Only PLAYING counts as playing, so paused, buffering and ended states all set false.
        view.isPlaying =
            state == PlayerConstants.PlayerState.PLAYING
    }

    override fun onCurrentSecond(
        player: YouTubePlayer,
        second: Float
    ) {
        view.currentSecond = second
    }
}
