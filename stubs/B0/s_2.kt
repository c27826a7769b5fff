// Stand-in for androidx ContentInfoCompat builder on API 31+ (wraps android.view.ContentInfo.Builder).
package B0
import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
class s_2(val i: Any?, val source: Int) : K.c_2 {
    private val builder by lazy { ContentInfo.Builder(i as ClipData, source) }
    override fun b(linkUri: Uri?) { builder.setLinkUri(linkUri) }
    override fun setExtras(extras: Bundle?) { builder.setExtras(extras) }
    override fun build(): ContentInfo = builder.build()
}
