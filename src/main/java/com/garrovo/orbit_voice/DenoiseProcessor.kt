package com.garrovo.orbit_voice

import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Capture post-processor for flutter-webrtc's audio pipeline.
 *
 * When a DeepFilter model ([OrbitDeepFilter]) is loaded and the callback
 * shape matches the model's frame size, each frame is first enhanced by
 * the model. An adaptive speech gate then attenuates frames whose
 * smoothed level stays close to the tracked noise floor, and a soft
 * clipper keeps the result below s16 full scale.
 */
class DenoiseProcessor(val modelPath: String?) : AudioProcessingAdapter.ExternalAudioFrameProcessing {
    @Volatile var strength: Float = 0.85f
    @Volatile var speechModel: Boolean = true
    @Volatile var bypass: Boolean = false

    var filter: OrbitDeepFilter? = null
    var modelFrameSize = 0

    @Volatile
    var speechModelActive: Boolean = false

    @Volatile
    var speechModelFrames = 0L

    @Volatile
    var sampleRate = 0

    @Volatile
    var channels = 0

    @Volatile
    var bands = 0

    @Volatile
    var framesPerBand = 0

    /** Capture callbacks seen since the last initialize. */
    @Volatile
    var framesProcessed = 0L

    /** Largest sample magnitude seen since the last initialize. */
    @Volatile
    var peak = 0f

    /** Smoothed block RMS used as speech evidence by the gate. */
    var rmsEnvelope = 0f

    /** Written on the audio callback and read by the plugin method
     * handler, hence volatile. [noiseFloor] is the tracked background
     * level, [gain] the smoothed gate gain multiplied into the audio. */
    @Volatile
    var noiseFloor = 1f

    @Volatile
    var gain = 1f

    override fun initialize(
            sampleRate: Int,
            channels: Int,
    ) {
        this.sampleRate = sampleRate
        this.channels = channels
        rmsEnvelope = 0f
        noiseFloor = 1f
        gain = 1f
        peak = 0f
        framesProcessed = 0
        speechModelFrames = 0
        // The model is built at most once per processor, and only for 48 kHz mono; a later
        // initialize at another rate or channel count keeps any existing filter. The attenuation
        // limit comes from the strength at this moment.
        if (filter == null && modelPath != null && sampleRate == 48000 && channels == 1) {
            // Attenuation limit in dB: 6 at strength 0 up to 100 at full strength.
            filter =
                    OrbitDeepFilter.create(
                            modelPath,
                            6f + 94f * strength.coerceIn(0f, 1f),
                    )
            modelFrameSize = filter?.frameSize ?: 0
        }
    }

    override fun reset(sampleRate: Int) {
        this.sampleRate = sampleRate
        rmsEnvelope = 0f
        noiseFloor = 1f
        gain = 1f
    }

    override fun process(
            bands: Int,
            framesPerBand: Int,
            buffer: ByteBuffer,
    ) {
        if (bands <= 0 || framesPerBand <= 0) return
        // Cached float view: one wrap per distinct buffer, not per frame.
        // Throwable, not Exception: a failed wrap skips the frame instead
        // of taking the audio thread down.
        var fb = floatView
        // Compared by identity, so a different ByteBuffer object over the same memory still gets a
        // new view.
        if (fb == null || lastBuffer !== buffer) {
            fb =
                    try {
                        // The duplicate carries its own position, limit and byte order, so
                        // clearing and reordering it never moves the caller's buffer; clear()
                        // makes the view span the whole capacity.
                        buffer.duplicate().run {
                            (this as Buffer).clear()
                            order(ByteOrder.nativeOrder()).asFloatBuffer()
                        }.also {
                            lastBuffer = buffer
                            floatView = it
                        }
                    } catch (t: Throwable) {
                        null
                    }
        }
        if (fb == null) return
        // Counts floats across all bands, not samples per band.
        val total = fb.capacity()
        if (total <= 0) return
        this.bands = bands
        this.framesPerBand = framesPerBand
        framesProcessed++

        val strength = this.strength
        val active = !bypass && strength > 0f

        // Run the model only when it is requested, loaded and sized for
        // this callback shape; otherwise the gate runs alone. A NaN
        // result means the model did not process the frame.
        val filter = this.filter
        // The model takes exactly one mono frame of modelFrameSize samples. When modelActive is
        // true, filter is non-null.
        val modelActive =
                active && speechModel && filter != null && bands == 1 && channels == 1 &&
                        total == framesPerBand && framesPerBand == modelFrameSize
        speechModelActive = modelActive
        // processFrame is given the ByteBuffer itself, and fb shares its content, so the
        // measurement below sees the enhanced samples.
        if (modelActive &&
                        !filter!!.processFrame(
                                framesPerBand,
                                buffer,
                        ).isNaN()
        ) {
            speechModelFrames++
        }

        // Measure after enhancement so the gate tracks the audio that is
        // actually sent.
        var blockPeak = 0f
        var sum = 0.0
        for (i in 0 until total) {
            val v = fb[i]
            val a = abs(v)
            if (a > blockPeak) blockPeak = a
            sum += v.toDouble() * v
        }
        if (blockPeak > peak) peak = blockPeak
        // total > 0 here, so the mean is never a division by zero.
        val rms = sqrt(sum / total).toFloat()

        // Adaptive noise floor: follows drops quickly, rises very slowly.
        noiseFloor +=
                (rms - noiseFloor) *
                        (if (rms < noiseFloor) NOISE_ATTACK else NOISE_RELEASE)
        // Keeps the floor positive, so the evidence ratio below stays finite.
        if (noiseFloor < FLOOR_MIN) noiseFloor = FLOOR_MIN

        // Smoothed speech evidence: fast attack on loud frames (word
        // onsets never gap), slow decay (word endings survive).
        rmsEnvelope += (rms - rmsEnvelope) *
                (if (rms > rmsEnvelope) ENV_ATTACK else ENV_RELEASE)

        // When inactive, levels and the floor are still tracked, so stats stay current. The audio
        // is left unchanged, and gain is reset so re-enabling starts from unity.
        if (!active) {
            gain = 1f
            return
        }

        // Target gate gain from the evidence-to-floor ratio, eased with a
        // smoothstep between the start and full ratios.
        val evidence = (rmsEnvelope / noiseFloor - GATE_START_RATIO) /
                (GATE_FULL_RATIO - GATE_START_RATIO)
        val speech = evidence.coerceIn(0f, 1f)
        val emphasised = speech * speech * (3f - 2f * speech)
        // Closed-gate gain: 1 at strength 0 (no gating) down to 0.06 at
        // full strength.
        val residual = 1f - strength * 0.94f
        val target = residual + (1f - residual) * emphasised

        val start = gain
        // The gate opens fast and closes slowly.
        val end = start + (target - start) * (if (target > start) 0.5f else 0.06f)
        // Per-sample ramp across each block avoids gain steps at block
        // edges.
        val blocks = if (framesPerBand > 0) total / framesPerBand else 0
        // Every band ramps from the same start gain toward end. If total is not a whole number of
        // bands, a flat gain of end is applied instead.
        if (blocks > 0 && blocks * framesPerBand == total) {
            val step = (end - start) / framesPerBand
            for (b in 0 until blocks) {
                var g = start
                val base = b * framesPerBand
                for (i in 0 until framesPerBand) {
                    fb.put(base + i, softClip(fb[base + i] * g))
                    g += step
                }
            }
        } else {
            for (i in 0 until total) {
                fb.put(i, softClip(fb[i] * end))
            }
        }
        // The next callback's ramp starts from here.
        gain = end
    }

    /**
     * Touched only from process(); this holds the cached view and the buffer it wraps.
     */
    var floatView: FloatBuffer? = null

    var lastBuffer: ByteBuffer? = null

    /** Soft clip near s16 full scale: samples above the knee are squashed
     * so they approach but never exceed [s16Max]. */
    fun softClip(s: Float): Float {
        // Example: s = 32000 gives over = 1000 and squashed = 31000 + 1000/2767*1767 ≈ 31638.6.
        val a = abs(s)
        if (a <= SOFT_CLIP_KNEE) return s
        val over = a - SOFT_CLIP_KNEE
        val squashed = SOFT_CLIP_KNEE + over / (over + (s16Max - SOFT_CLIP_KNEE)) * (s16Max - SOFT_CLIP_KNEE)
        return if (s < 0f) -squashed else squashed
    }

    private companion object {
        // Noise-floor smoothing: fast when the level falls below the
        // floor, very slow when it rises above it.
        const val NOISE_ATTACK = 0.3f

        const val NOISE_RELEASE = 0.0008f

        // Lower bound for the noise floor.
        const val FLOOR_MIN = 1f

        // Speech-evidence-to-floor ratios: at or below the start ratio the
        // gate is closed, at or above the full ratio it is fully open.
        const val GATE_START_RATIO = 1.5f

        const val GATE_FULL_RATIO = 3.5f

        // Evidence envelope smoothing: fast attack, slow release.
        const val ENV_ATTACK = 0.6f

        const val ENV_RELEASE = 0.04f

        const val SOFT_CLIP_KNEE = 31000f

        const val s16Max = 32767f
    }
}
