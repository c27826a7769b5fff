// Stand-in for the YouTube web player (a renderer): its listener.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

/**
 * Lacks the library listener's other callbacks, such as onError.
 */
open class AbstractYouTubePlayerListener {
    /** The player is ready. */
    open fun onReady(youTubePlayer: YouTubePlayer) {}
    open fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {}
    open fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}
}
