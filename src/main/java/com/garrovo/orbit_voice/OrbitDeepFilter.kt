/*
 * Wraps a native speech-enhancement handle. create loads the library once, builds the native state
 * and returns null on any failure. processFrame cleans float audio in place and reports its SNR.
 * release frees the handle. Every instance call is synchronized and does nothing once the handle
 * is zero, so a released filter never reaches native code again.
 */
package com.garrovo.orbit_voice

import java.nio.ByteBuffer

/** JNI wrapper of the native DeepFilterNet library (libdeepfilter). */
class OrbitDeepFilter private constructor(private var handle: Long) {
    /**
     * Read from native code once, at construction, and compared against every frame length passed
     * to processFrame.
     */
    val frameSize: Int = nativeFrameSize(handle)

    /** Enhances [frames] float samples in [buffer] in place; returns SNR dB, NaN if not processed. */
    @Synchronized
    fun processFrame(frames: Int, buffer: ByteBuffer): Float {
        // Refuses wrong-length frames, heap buffers and buffers too small for four-byte floats;
        // with a frameSize of 480, the buffer must be direct and hold at least 1920 bytes.
        if (handle == 0L || frames != frameSize || !buffer.isDirect ||
            buffer.capacity() < frames * 4) return Float.NaN
        return nativeProcess(handle, buffer, frames)
    }

    @Synchronized
    fun setAttenuationLimit(db: Float) {
        if (handle != 0L) nativeSetAttenLim(handle, db)
    }

    @Synchronized
    fun release() {
        if (handle != 0L) {
            nativeDestroy(handle)
            // Zeroing the handle makes release idempotent and turns the later calls into no-ops.
            handle = 0L
        }
    }

    companion object {
        /**
         * Runs at most once per process; any Throwable while loading makes create return null
         * instead of throwing.
         */
        private val loaded: Boolean by lazy {
            try {
                System.loadLibrary("deepfilter"); true
            } catch (e: Throwable) {
                false
            }
        }

        @JvmStatic
        fun create(modelPath: String, attenLimDb: Float): OrbitDeepFilter? {
            if (!loaded) return null
            val h = try {
                nativeCreate(modelPath, attenLimDb)
            } catch (e: UnsatisfiedLinkError) {
                0L
            }
            // A zero handle means native creation failed, so no wrapper is built.
            return if (h == 0L) null else OrbitDeepFilter(h)
        }

        @JvmStatic external fun nativeCreate(modelPath: String, attenLimDb: Float): Long
        @JvmStatic external fun nativeFrameSize(handle: Long): Int
        @JvmStatic external fun nativeProcess(handle: Long, buffer: ByteBuffer, frames: Int): Float
        @JvmStatic external fun nativeSetAttenLim(handle: Long, db: Float)
        @JvmStatic external fun nativeDestroy(handle: Long)
    }
}
