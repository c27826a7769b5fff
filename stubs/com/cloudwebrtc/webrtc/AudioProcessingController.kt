// Stand-in for flutter-webrtc's audio processing controller.
package com.cloudwebrtc.webrtc

import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter

class AudioProcessingController {
    @JvmField
    val capturePostProcessing = AudioProcessingAdapter()
}
