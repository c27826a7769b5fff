// Stand-in for media3 track selection: track-info factory interface, parameters, and track info.
package androidx.media3.exoplayer.trackselection
import androidx.media3.common.TrackGroup
class DefaultTrackSelector {
    abstract class TrackInfo {
        fun interface Factory { fun create(rendererIndex: Int, trackGroup: TrackGroup, formatSupports: IntArray): List<Any?> }
    }
    open class Parameters
    data class ImageTrackInfo(val rendererIndex: Int, val trackGroup: TrackGroup, val trackIndex: Int, val parameters: Parameters, val formatSupport: Int)
}
