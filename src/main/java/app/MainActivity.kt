/*
 * Sets up the Flutter engine for the app's one activity. It gives RoomBubbleManager the
 * application context and engine before the engine is registered. It then adds the WebRTC and
 * voice plugins and registers the YouTube player view type. Bubble intents are forwarded both
 * during engine setup and on every later intent.
 */
package app

import android.content.Intent
import app.bubble.RoomBubbleManager
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.garrovo.orbit_voice.OrbitVoicePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import youtube.player.PlayerViewFactory

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        RoomBubbleManager.appContext = applicationContext
        RoomBubbleManager.cachedEngine = flutterEngine
        RoomBubbleManager.registerEngine(flutterEngine, true)
        flutterEngine.plugins.add(FlutterWebRTCPlugin())
        flutterEngine.plugins.add(OrbitVoicePlugin())
        flutterEngine.platformViewsController.registry.registerViewFactory(
            YOUTUBE_VIEW_TYPE, PlayerViewFactory(flutterEngine.dartExecutor.binaryMessenger)
        )
        // The launch intent is handled only after the manager holds the engine, so a bubble action
        // that starts the activity can still reach Dart.
        RoomBubbleManager.handleBubbleIntent(flutterEngine, intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent see the newest bubble extras rather
        // than the launch ones.
        setIntent(intent)
        RoomBubbleManager.handleBubbleIntent(flutterEngine, intent)
    }

    companion object {
        const val YOUTUBE_VIEW_TYPE = "youtube/player"
    }
}
