// Stand-in for media3's seek time-to-sample converter and FLAC stream info.
package androidx.media3.extractor

class BinarySearchSeeker {
    fun interface SeekTimestampConverter { fun timeUsToTargetTime(timeUs: Long): Long }
}

class FlacStreamMetadata(var sampleRate: Int = 0, var totalSamples: Long = 0L)
