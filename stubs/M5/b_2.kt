// Stand-in for a debug logger (android.util.Log.d).
package M5
import android.util.Log
class b_2 {
    companion object { @JvmStatic fun u(tag: String?, msg: String) { Log.d(tag, msg) } }
}
