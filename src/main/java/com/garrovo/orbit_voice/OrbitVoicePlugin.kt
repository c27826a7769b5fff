/*
 * Exposes a Flutter method channel that installs a DenoiseProcessor in flutter-webrtc's capture
 * post-processing, tunes or removes it, reports its live counters, and holds or releases media
 * audio focus. onAttachedToEngine stores the application context and registers the handler, and
 * onMethodCall dispatches on the method name to the helpers below. The denoiser, focusRequest and
 * focusHeld fields are shared between the channel calls and teardown. onDetachedFromEngine drops
 * focus and removes the processor before clearing the context, because both helpers need the
 * context or the stored processor.
 */
package com.garrovo.orbit_voice

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Log
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import compat.AudioFocusCompat

/**
 * Native voice audio helpers behind the `orbit_voice/native_audio`
 * channel:
 *
 * - `denoiseAttach` / `denoiseDetach` / `denoiseSetBypass` /
 *   `denoiseSetStrength` / `denoiseSetSpeechModel` / `denoiseStats` /
 *   `denoiseModelDir`: registers a [DenoiseProcessor] on flutter-webrtc's
 *   capture post-processing (reached reflectively) and controls it.
 *   `denoiseModelDir` reports the app cache directory.
 * - `requestAudioFocus` / `abandonAudioFocus` /
 *   `setAudioFocusManaged`: holds or releases media audio focus.
 */
class OrbitVoicePlugin : FlutterPlugin, MethodCallHandler {
    lateinit var channel: MethodChannel

    /**
     * Null before attach and after detach; the focus helpers return early without it.
     */
    var context: Context? = null
    var focusRequest: AudioFocusRequest? = null
    /**
     * Lets requestFocus and abandonFocus skip repeated calls, so focus is requested or abandoned
     * at most once per hold.
     */
    var focusHeld = false

    /**
     * Set only after addProcessor reports success, so the setters and stats quietly do nothing
     * while it is null.
     */
    var denoiser: DenoiseProcessor? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, "orbit_voice/native_audio").apply {
            setMethodCallHandler(this@OrbitVoicePlugin)
        }
    }

    /**
     * The handler is unregistered first, so no channel call can re-attach a processor or
     * re-request focus while teardown runs.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        abandonFocus()
        detachDenoiser()
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "denoiseModelDir" -> {
                result.success(context?.cacheDir?.absolutePath)
            }
            "denoiseAttach" -> {
                // Dart doubles arrive as Double; the value is clamped to 0..1 on the processor
                // below.
                val strength = (call.argument<Double>("strength") ?: 0.85).toFloat()
                val bypass = call.argument<Boolean>("bypass") ?: false
                val modelPath = call.argument<String>("modelPath")
                val speechModel = call.argument<Boolean>("speechModel") ?: true
                // Any earlier processor is removed first, so this plugin keeps at most one
                // registered.
                detachDenoiser()
                val attached = try {
                    val processor = DenoiseProcessor(modelPath)
                    processor.strength = strength.coerceIn(0f, 1f)
                    processor.filter?.setAttenuationLimit(6f + 94f * processor.strength)
                    processor.bypass = bypass
                    processor.speechModel = speechModel
                    // A false return means reflection found no target; the new processor is then
                    // dropped and denoiser stays null.
                    invokeProcessor("addProcessor", processor).also {
                        if (it) denoiser = processor
                    }
                } catch (t: Throwable) {
                    Log.w("OrbitVoice", "denoise attach failed", t)
                    false
                }
                result.success(attached)
            }
            "denoiseDetach" -> {
                detachDenoiser()
                result.success(true)
            }
            "denoiseSetBypass" -> {
                // A missing argument turns bypass off.
                denoiser?.bypass = call.argument<Boolean>("bypass") ?: false
                result.success(true)
            }
            "denoiseSetStrength" -> {
                val strength = (call.argument<Double>("strength") ?: 0.85).toFloat()
                denoiser?.let {
                    // Example: strength 0.5 gives a limit of 6 + 94 × 0.5 = 53 dB; 0 gives 6 dB
                    // and 1 gives 100 dB.
                    it.strength = strength.coerceIn(0f, 1f)
                    // Strength drives the model's attenuation limit so
                    // even the enhanced frames respect the slider.
                    it.filter?.setAttenuationLimit(6f + 94f * it.strength)
                }
                result.success(true)
            }
            "denoiseSetSpeechModel" -> {
                denoiser?.speechModel =
                    call.argument<Boolean>("enabled") ?: true
                result.success(true)
            }
            "denoiseStats" -> {
                // Read once so every key comes from the same processor, though each field is read
                // separately and values may span different audio callbacks.
                val p = denoiser
                // The attached key is always present; the other keys appear only while a processor
                // is attached, with floats widened to Double.
                val stats = hashMapOf<String, Any?>(
                    "attached" to (p != null),
                )
                if (p != null) {
                    stats.putAll(
                        mapOf(
                            "strength" to p.strength.toDouble(),
                            "bypass" to p.bypass,
                            "speechModelAvailable" to (p.filter != null),
                            "speechModelActive" to p.speechModelActive,
                            "speechModelFrames" to p.speechModelFrames,
                            "sampleRate" to p.sampleRate,
                            "channels" to p.channels,
                            "bands" to p.bands,
                            "framesPerBand" to p.framesPerBand,
                            "framesProcessed" to p.framesProcessed,
                            "peak" to p.peak.toDouble(),
                            "noiseFloor" to p.noiseFloor.toDouble(),
                            "gain" to p.gain.toDouble(),
                        ),
                    )
                }
                result.success(stats)
            }
            "requestAudioFocus" -> {
                requestFocus()
                result.success(true)
            }
            "setAudioFocusManaged" -> {
                val managed = call.argument<Boolean>("managed") ?: true
                // A missing argument counts as managed and requests focus.
                if (managed) requestFocus() else abandonFocus()
                result.success(true)
            }
            "abandonAudioFocus" -> {
                abandonFocus()
                result.success(true)
            }
            else -> result.notImplemented()
        }
    }

    fun requestFocus() {
        val am = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        if (focusHeld) return
        // API 26+ builds an AudioFocusRequest through the compat helper with an empty listener, so
        // later focus changes are ignored; older versions use the stream-based call with no
        // listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            val request = AudioFocusCompat
                .applyDefaults(AudioFocusCompat.newAudioFocusRequestBuilder().setAudioAttributes(attributes))
                .setOnAudioFocusChangeListener { }
                .build()
            // Kept so abandonFocus can hand back the same request object.
            focusRequest = request
            AudioFocusCompat.requestAudioFocus(am, request)
        } else {
            @Suppress("DEPRECATION")
            am.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN,
            )
        }
        focusHeld = true
    }

    fun abandonFocus() {
        val am = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        if (!focusHeld) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If no request was stored, nothing is abandoned but the held flag is still cleared.
            focusRequest?.let { AudioFocusCompat.abandonAudioFocusRequest(am, it) }
            focusRequest = null
        } else {
            @Suppress("DEPRECATION")
            am.abandonAudioFocus(null)
        }
        focusHeld = false
    }

    /**
     * The field is cleared before removal, so a failed removal still leaves the plugin detached;
     * the filter is released only after removal has been attempted, and speechModelActive is reset
     * for any later reads.
     */
    fun detachDenoiser() {
        val processor = denoiser ?: return
        denoiser = null
        try {
            invokeProcessor("removeProcessor", processor)
        } catch (t: Throwable) {
            Log.w("OrbitVoice", "denoise detach failed", t)
        }
        processor.speechModelActive = false
        processor.filter?.release()
        processor.filter = null
    }

    companion object {
        /**
         * Calls addProcessor/removeProcessor reflectively on the value of
         * the audio processing controller's `capturePostProcessing` field.
         * Returns false when the plugin, the controller, the field value or
         * a one-argument method of that name is missing.
         */
        @JvmStatic
        fun invokeProcessor(
            name: String,
            processor: DenoiseProcessor,
        ): Boolean {
            // Each lookup returns false when it yields null.
            val plugin = FlutterWebRTCPlugin.sharedSingleton ?: return false
            val controller = plugin.getAudioProcessingController() ?: return false
            // getField only finds public fields and throws rather than returning null when the
            // field is absent.
            val post = controller.javaClass
                .getField("capturePostProcessing")
                .get(controller)
                ?: return false
            // The first public method with the given name and one parameter is taken; parameter
            // types are not checked.
            val method =
                post.javaClass.methods.find { it.name == name && it.parameterTypes.size == 1 }
                    ?: return false
            // Exceptions thrown by the call propagate to the try blocks in denoiseAttach and
            // detachDenoiser.
            method.invoke(post, processor)
            return true
        }
    }
}
