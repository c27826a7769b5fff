/*
 * Small helpers over AudioFocusRequest. They build a request for full focus gain, switch off
 * delayed gain and pause-on-duck, and then request or abandon focus through AudioManager. The same
 * request object is used both times.
 */
package compat

import android.media.AudioFocusRequest
import android.media.AudioManager

object AudioFocusCompat {
    fun newAudioFocusRequestBuilder(): AudioFocusRequest.Builder =
        AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)

    fun applyDefaults(builder: AudioFocusRequest.Builder): AudioFocusRequest.Builder =
        builder.setAcceptsDelayedFocusGain(false).setWillPauseWhenDucked(false)

    fun requestAudioFocus(am: AudioManager, request: AudioFocusRequest): Int =
        am.requestAudioFocus(request)

    fun abandonAudioFocusRequest(am: AudioManager, request: AudioFocusRequest): Int =
        am.abandonAudioFocusRequest(request)
}
