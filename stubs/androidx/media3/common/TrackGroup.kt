// Stand-in for media3 TrackGroup (length: track count).
package androidx.media3.common
/**
 * Only a count here; media3 keeps the tracks' Formats.
 */
class TrackGroup(@JvmField val length: Int)
