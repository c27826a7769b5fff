// Stand-in for the YouTube web player (a renderer): its listener.
package v4

import u4.d_2
import u4.e_2

open class a_2 {
    /** The player is ready. */
    open fun c(player: e_2) {}
    open fun d(player: e_2, state: d_2) {}
    open fun a(player: e_2, second: Float) {}
}
