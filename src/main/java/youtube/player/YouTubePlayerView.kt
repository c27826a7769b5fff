/*
 * Shows a WebView-based YouTube player inside Flutter as a platform view. Construction starts the
 * web player with a listener that gets the creation params. It also opens a per-view method
 * channel, whose calls are routed to ChannelDispatcher with this view as the target.
 */
package youtube.player

import android.content.Context
import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/** A YouTube player shown as a platform view, driven over the channel "youtube/player_<viewId>". */
class YouTubePlayerView(context: Context, messenger: BinaryMessenger, viewId: Int, params: Map<*, *>?) :
    PlatformView {
    /** Set by [YouTubeEventListener] once the web player is ready. */
    var player: YouTubePlayer? = null
    var isPlaying = false
    var currentSecond = 0f

    private val webPlayer = WebViewYouTubePlayer(context)
    /**
     * The view id in the name keeps each player's channel apart, so several players can exist at
     * once.
     */
    private val channel = MethodChannel(messenger, "youtube/player_$viewId")

    init {
        webPlayer.initialize(YouTubeEventListener(this, params))
        channel.setMethodCallHandler(ChannelDispatcher(this, 0))
    }

    override fun getView(): View = webPlayer

    /**
     * Only detaches the channel handler, so Dart calls sent after disposal no longer reach this
     * view.
     */
    override fun dispose() = channel.setMethodCallHandler(null)
}
