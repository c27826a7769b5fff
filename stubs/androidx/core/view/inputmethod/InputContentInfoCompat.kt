// Stand-in for androidx InputContentInfoCompat and its impl wrapping android.view.inputmethod.InputContentInfo.
package androidx.core.view.inputmethod

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

class InputContentInfoCompat(val impl: InputContentInfoCompatApi25Impl) {
    /**
     * Lacks releasePermission, which the androidx class has.
     */
    class InputContentInfoCompatApi25Impl(val inputContentInfo: InputContentInfo) {
        fun requestPermission() = inputContentInfo.requestPermission()
        val description: ClipDescription get() = inputContentInfo.description
        val contentUri: Uri get() = inputContentInfo.contentUri
        val linkUri: Uri? get() = inputContentInfo.linkUri
    }
}
