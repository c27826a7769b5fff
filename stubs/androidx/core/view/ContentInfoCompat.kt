// Stand-in for androidx ContentInfoCompat builders (the API 31+ one wraps android.view.ContentInfo.Builder)
// and ViewCompat receive.
package androidx.core.view

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View

class ContentInfoCompat {
    interface BuilderCompat {
        fun setLinkUri(linkUri: Uri?)
        fun setExtras(extras: Bundle?)
        fun build(): ContentInfo
    }

    class BuilderCompatImpl(val flags: Int) : BuilderCompat {
        var clip: ClipData? = null
        var source: Int = 0
        var link: Uri? = null
        var bundle: Bundle? = null
        override fun setLinkUri(linkUri: Uri?) { link = linkUri }
        override fun setExtras(extras: Bundle?) { bundle = extras }
        /**
         * Builds a platform ContentInfo, which needs API 31, and throws if clip is unset;
         * androidx's pre-31 builder returns its own ContentInfoCompat.
         */
        override fun build(): ContentInfo =
            ContentInfo.Builder(clip!!, source).setFlags(flags).setLinkUri(link).setExtras(bundle).build()
    }

    class BuilderCompat31Impl(clip: ClipData, source: Int) : BuilderCompat {
        private val builder = ContentInfo.Builder(clip, source)
        override fun setLinkUri(linkUri: Uri?) { builder.setLinkUri(linkUri) }
        override fun setExtras(extras: Bundle?) { builder.setExtras(extras) }
        override fun build(): ContentInfo = builder.build()
    }
}

class ViewCompat {
    companion object {
        @JvmStatic fun performReceiveContent(view: View, payload: ContentInfo): ContentInfo? =
            view.performReceiveContent(payload)
    }
}
