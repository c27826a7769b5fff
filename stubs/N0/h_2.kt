// Stand-in for media3 seek map time-to-sample interface and its stream info.
package N0
interface h_2 { fun b(timeUs: Long): Long }
class u_2(var e: Int = 0, var j: Long = 0L)
