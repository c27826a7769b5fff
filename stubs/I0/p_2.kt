// Stand-in for media3 track selection: track-info factory interface, parameters, and track info.
package I0
import i0.S_2
import k3.g0_2
interface p_2 { fun d(instruction: Int, callback: S_2, args: IntArray): g0_2 }
open class k
data class h_2(val renderer: Int, val group: S_2, val track: Int, val params: k, val support: Int)
