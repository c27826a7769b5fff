// Stand-in for flutter-webrtc's AudioProcessingAdapter. It also stands for the capture
// device: its own initialize/reset/process hand each call to every registered processor.
package com.cloudwebrtc.webrtc.audio

import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

class AudioProcessingAdapter {
    interface ExternalAudioFrameProcessing {
        fun initialize(sampleRate: Int, channels: Int)
        fun reset(sampleRate: Int)
        fun process(bands: Int, framesPerBand: Int, buffer: ByteBuffer)
    }

    private val processors = CopyOnWriteArrayList<ExternalAudioFrameProcessing>()

    fun addProcessor(p: ExternalAudioFrameProcessing) {
        processors.addIfAbsent(p)
    }

    fun removeProcessor(p: ExternalAudioFrameProcessing) {
        processors.remove(p)
    }

    fun initialize(sampleRate: Int, channels: Int) {
        for (p in processors) p.initialize(sampleRate, channels)
    }

    fun reset(sampleRate: Int) {
        for (p in processors) p.reset(sampleRate)
    }

    fun process(bands: Int, framesPerBand: Int, buffer: ByteBuffer) {
        for (p in processors) p.process(bands, framesPerBand, buffer)
    }
}
