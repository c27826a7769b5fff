/*
 * Robolectric tests of the native audio channel. Dart calls attach or detach a denoise processor
 * on the WebRTC capture post-processing adapter. The tests then feed frames straight into that
 * adapter and read the results back through denoiseStats. One test covers audio focus through the
 * shadow AudioManager.
 */
package com.garrovo.orbit_voice

import android.content.Context
import android.media.AudioManager
import app.MainActivity
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import io.flutter.plugin.common.MethodCall
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrbitVoicePluginTest {
    private lateinit var activity: MainActivity

    @Before fun setUp() { activity = Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private fun call(m: String, args: Map<String, Any?> = emptyMap()): Any? =
        activity.flutterEngine!!.dartExecutor.binaryMessenger
            .callFromDart("orbit_voice/native_audio", MethodCall(m, args))!!.value

    @Suppress("UNCHECKED_CAST")
    private fun stats() = call("denoiseStats") as Map<String, Any?>

    /**
     * Goes through the shared WebRTC plugin each time, so it fails once a test nulls
     * sharedSingleton.
     */
    private val adapter get() = FlutterWebRTCPlugin.sharedSingleton!!.getAudioProcessingController()!!.capturePostProcessing

    /**
     * A direct native-order buffer of 480 floats: one 10 ms mono frame at 48 kHz, or room for the
     * 160-sample frames used at 16 kHz.
     */
    private val buf = ByteBuffer.allocateDirect(480 * 4).order(ByteOrder.nativeOrder())
    private val fb = buf.asFloatBuffer()

    /** Fills [n] alternating ±[amp] samples, runs one mono frame, returns the output. */
    private fun frame(amp: Float, n: Int = 480): FloatArray {
        for (i in 0 until n) fb.put(i, if (i % 2 == 0) amp else -amp)
        // Processes in place, so the output is read back from the same float view.
        adapter.process(1, n, buf)
        return FloatArray(n) { fb[it] }
    }

    @Test fun attachDetachAndControls() {
        val probe = DenoiseProcessor(null)
        assertEquals(true, call("denoiseAttach", mapOf("strength" to 0.5)))
        // Added after attaching, so detaching must remove only the denoiser and leave this probe
        // running.
        adapter.addProcessor(probe) // a second processor must remain after detach
        adapter.initialize(16000, 1)
        frame(100f, 160)
        // One 160-sample frame at 16 kHz counts as one frame for both processors.
        assertEquals(1L, stats()["framesProcessed"]); assertEquals(1L, probe.framesProcessed)
        assertEquals(0.5, stats()["strength"])
        // Strength is clamped to 0..1: 2.0 reads back as 1.0 and -1.0 as 0.0.
        call("denoiseSetStrength", mapOf("strength" to 2.0)); assertEquals(1.0, stats()["strength"])
        call("denoiseSetStrength", mapOf("strength" to -1.0)); assertEquals(0.0, stats()["strength"])
        call("denoiseSetBypass", mapOf("bypass" to true)); assertEquals(true, stats()["bypass"])
        assertEquals(true, call("denoiseDetach"))
        assertEquals(false, stats()["attached"])
        // After detaching, the probe alone sees the frame; its count goes from 1 to 2.
        frame(100f, 160)
        assertEquals(2L, probe.framesProcessed)
        assertEquals(activity.cacheDir.absolutePath, call("denoiseModelDir"))
        FlutterWebRTCPlugin.sharedSingleton = null
        // Without the shared WebRTC plugin there is no adapter, so attach reports false and stats
        // show it detached.
        assertEquals(false, call("denoiseAttach"))
        assertEquals(false, stats()["attached"])
    }

    @Test fun gateClipAndBypass() {
        call("denoiseAttach", mapOf("strength" to 1.0, "speechModel" to false))
        adapter.initialize(48000, 1)
        // 3000 steady ±100 frames, about 30 s at 48 kHz, precede the check, by which time this
        // low-level signal comes out below 20.
        repeat(3000) { frame(100f) }
        assertTrue(frame(100f).all { abs(it) < 20f })
        repeat(10) { frame(3000f) }
        // A louder ±3000 signal passes almost untouched, above 2900, after ten frames.
        assertTrue(frame(3000f).all { abs(it) > 2900f })
        val clipped = frame(40000f)
        // ±40000 input comes out limited to at least 31000 and below 32767.
        assertTrue(clipped.all { abs(it) in 31000f..32767f && abs(it) < 32767f })
        call("denoiseSetBypass", mapOf("bypass" to true))
        repeat(200) { frame(100f) }
        // In bypass, checked after 200 more frames, samples pass unchanged: quiet ones are not
        // gated and 40000 is not clipped.
        assertTrue(frame(100f).all { abs(it) == 100f })
        assertTrue(frame(40000f).all { abs(it) == 40000f })
    }

    @Test fun speechModel() {
        // A one-byte file at the model path is enough for the model to be reported available in
        // this test.
        val model = File(activity.cacheDir, "df.onnx").apply { writeBytes(byteArrayOf(1)) }
        call("denoiseAttach", mapOf("modelPath" to model.path))
        adapter.initialize(48000, 1)
        repeat(3) { frame(500f) }
        var s = stats()
        assertEquals(true, s["speechModelAvailable"]); assertEquals(true, s["speechModelActive"])
        // Each of the three frames counts once as a speech-model frame.
        assertEquals(3L, s["speechModelFrames"])
        call("denoiseSetSpeechModel", mapOf("enabled" to false))
        frame(500f)
        // Disabling the model stops the count, which stays at 3 after another frame.
        s = stats(); assertEquals(false, s["speechModelActive"]); assertEquals(3L, s["speechModelFrames"])
        // Re-attaching with a missing file leaves no model, so both the available and active flags
        // are false.
        call("denoiseAttach", mapOf("modelPath" to File(activity.cacheDir, "missing.onnx").path))
        adapter.initialize(48000, 1)
        frame(500f)
        s = stats(); assertEquals(false, s["speechModelAvailable"]); assertEquals(false, s["speechModelActive"])
    }

    @Test fun audioFocus() {
        val am = shadowOf(activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        call("requestAudioFocus")
        val req = am.lastAudioFocusRequest!!.audioFocusRequest
        assertNotNull(req); assertNull(am.lastAbandonedAudioFocusRequest)
        call("setAudioFocusManaged", mapOf("managed" to false))
        // Turning management off abandons the exact request object that was requested before.
        assertSame(req, am.lastAbandonedAudioFocusRequest)
        call("setAudioFocusManaged", mapOf("managed" to true))
        val req2 = am.lastAudioFocusRequest!!.audioFocusRequest
        // Turning it back on requests focus again with a new request object, and that is the one
        // abandonAudioFocus releases.
        assertNotSame(req, req2)
        call("abandonAudioFocus")
        assertSame(req2, am.lastAbandonedAudioFocusRequest)
    }
}
