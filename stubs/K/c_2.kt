// Stand-in for androidx ContentInfoCompat builder interface, ContentInfo builder and ViewCompat receive.
package K
import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
interface c_2 {
    fun b(linkUri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentInfo
}
class d_2(val flags: Int) : c_2 {
    var i: ClipData? = null
    var j: Int = 0
    var link: Uri? = null
    var bundle: Bundle? = null
    override fun b(linkUri: Uri?) { link = linkUri }
    override fun setExtras(extras: Bundle?) { bundle = extras }
    override fun build(): ContentInfo =
        ContentInfo.Builder(i!!, j).setFlags(flags).setLinkUri(link).setExtras(bundle).build()
}
class U_2 {
    companion object {
        @JvmStatic fun g(view: View, payload: ContentInfo): ContentInfo? = view.performReceiveContent(payload)
    }
}
