// Stand-in for androidx AppCompatEditText.
package o
import android.content.Context
import android.widget.EditText
open class u_2(context: Context) : EditText(context)
