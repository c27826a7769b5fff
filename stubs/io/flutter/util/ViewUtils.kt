// Stand-in for the Flutter engine (host): view helpers.
package io.flutter.util

import android.view.View

object ViewUtils {
    fun interface ViewVisitor { fun run(view: View): Boolean }

    /** True when [view] is an instance of one of [classes]. */
    @JvmStatic
    fun isViewOfType(classes: Array<Class<*>>, view: View): Boolean = classes.any { it.isInstance(view) }
}
