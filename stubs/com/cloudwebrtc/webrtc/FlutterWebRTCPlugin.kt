// Stand-in for flutter-webrtc (com.cloudwebrtc.webrtc): only what the app uses.
package com.cloudwebrtc.webrtc

import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterWebRTCPlugin : FlutterPlugin {
    private val controller = AudioProcessingController()

    /**
     * Only sets sharedSingleton; the real plugin also registers its method channel.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        sharedSingleton = this
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        if (sharedSingleton === this) sharedSingleton = null
    }

    fun getAudioProcessingController(): AudioProcessingController? = controller

    companion object {
        @JvmStatic
        var sharedSingleton: FlutterWebRTCPlugin? = null
    }
}
