// Stand-in for androidx InputContentInfoCompat impl wrapping android.view.inputmethod.InputContentInfo.
package M
import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo
class h_2(val info: InputContentInfo) {
    fun g() = info.requestPermission()
    fun l(): InputContentInfo = info
    val description: ClipDescription get() = info.description
    fun f(): Uri = info.contentUri
    fun h(): Uri? = info.linkUri
}
