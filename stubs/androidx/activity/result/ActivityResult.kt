// Stand-in for androidx activity-result value and its callback interface.
package androidx.activity.result
/**
 * One untyped value here; androidx holds a result code and Intent.
 */
open class ActivityResult(val value: Any? = null)
fun interface ActivityResultCallback { fun onActivityResult(result: Any?) }
