/*
 * Robolectric tests of committing input-method content through ChannelDispatcher into an
 * AppCompatEditText. The committed image must arrive at the view's receive-content listener as an
 * input-method payload. The content info is attached to the payload's extras only when flag 1 is
 * passed, and the caller's bundle must never change.
 */
package youtube.player

import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.inputmethod.InputContentInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.inputmethod.InputContentInfoCompat
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommitContentTest {
    private val uri = Uri.parse("content://x/img.png")
    private fun info() = InputContentInfoCompat(InputContentInfoCompat.InputContentInfoCompatApi25Impl(
        InputContentInfo(uri, ClipDescription("img", arrayOf("image/png")))))

    @Test
    fun insertsContentAndAddsExtraWithFlag() {
        val view = AppCompatEditText(RuntimeEnvironment.getApplication())
        val got = mutableListOf<ContentInfo>()
        // The listener records every payload and returns null, meaning it consumed all of it.
        view.setOnReceiveContentListener(arrayOf("image/*")) { _, p -> got.add(p); null }
        val extras = Bundle().apply { putString("k", "v") }
        assertTrue(ChannelDispatcher(view, 0).commitContent(info(), 0, extras))
        assertEquals(uri, got[0].clip.getItemAt(0).uri)
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, got[0].source)
        // Flag 0 delivers the clip without attaching the content info to the extras.
        assertNull(got[0].extras!!.get("androidx.core.view.extra.INPUT_CONTENT_INFO"))
        assertTrue(ChannelDispatcher(view, 0).commitContent(info(), 1, extras))
        // Flag 1 adds the content info alongside the caller's own extras.
        assertNotNull(got[1].extras!!.getParcelable<InputContentInfo>("androidx.core.view.extra.INPUT_CONTENT_INFO"))
        assertEquals("v", got[1].extras!!.getString("k"))
        // The extra goes onto a copy, so the bundle passed in stays without the key.
        assertFalse(extras.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"))
    }

    @Test
    fun refusingReceiverReturnsFalse() {
        val view = object : AppCompatEditText(RuntimeEnvironment.getApplication()) {
            override fun onReceiveContent(payload: ContentInfo): ContentInfo = payload
        }
        // A receiver that hands the whole payload back has consumed nothing, so the commit reports
        // false, even with null extras.
        assertFalse(ChannelDispatcher(view, 0).commitContent(info(), 0, null))
    }
}
