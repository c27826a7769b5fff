/*
 * Creates a YouTubePlayerView for each platform view Flutter requests and passes along the shared
 * messenger and the view id. The creation args are used only when they decode to a map, otherwise
 * null is passed.
 */
package youtube.player

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class PlayerViewFactory(
    val messenger: BinaryMessenger
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(
        context: Context,
        viewId: Int,
        args: Any?
    ): PlatformView {
        val params = args as? Map<*, *>
        return YouTubePlayerView(context, messenger, viewId, params)
    }
}
