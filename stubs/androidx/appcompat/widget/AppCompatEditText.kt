// Stand-in for androidx AppCompatEditText.
package androidx.appcompat.widget
import android.content.Context
import android.widget.EditText
/**
 * A plain EditText here; androidx also adds background tint support.
 */
open class AppCompatEditText(context: Context) : EditText(context)
