package youtube.player

import android.content.Context
import android.view.View
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import u4.e_2
import y4.h_2

/** A YouTube player shown as a platform view, driven over the channel "youtube/player_<viewId>". */
class YouTubePlayerView(context: Context, messenger: BinaryMessenger, viewId: Int, params: Map<*, *>?) :
    PlatformView {
    /** Set by [YouTubeEventListener] once the web player is ready. */
    var player: e_2? = null
    var isPlaying = false
    var currentSecond = 0f

    private val webPlayer = h_2(context)
    private val channel = MethodChannel(messenger, "youtube/player_$viewId")

    init {
        webPlayer.initialize(YouTubeEventListener(this, params))
        channel.setMethodCallHandler(ChannelDispatcher(this, 0))
    }

    override fun getView(): View = webPlayer

    override fun dispose() = channel.setMethodCallHandler(null)
}
