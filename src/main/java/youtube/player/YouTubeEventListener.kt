package youtube.player

import u4.e_2
import y4.h_2

class YouTubeEventListener(
    val view: YouTubePlayerView,
    val params: Map<*, *>?
) : v4.a_2() {

    override fun c(player: e_2) {
        view.player = player

        // The player is stored first; without a videoId nothing is loaded.
        val videoId = params?.get("videoId") as? String ?: return
        val startAt = (params!!["startAt"] as? Number)?.toFloat() ?: 0f
        // autoPlay defaults to true, and false takes the a path instead of c.
        val autoPlay = params["autoPlay"] as? Boolean ?: true

        if (autoPlay) {
            (player as h_2).c(videoId, startAt)
        } else {
            (player as h_2).a(videoId, startAt)
        }
    }

    override fun d(
        player: e_2,
        state: u4.d_2
    ) {
        view.isPlaying =
            state == u4.d_2.PLAYING
    }

    override fun a(
        player: e_2,
        second: Float
    ) {
        view.currentSecond = second
    }
}
