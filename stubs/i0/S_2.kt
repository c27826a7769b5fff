// Stand-in for media3 TrackGroup (a: track count).
package i0
class S_2(val a: Int)
