// Stand-in for the Flutter engine (host): platform views.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View?
    fun dispose()
}

abstract class PlatformViewFactory(val createArgsCodec: StandardMessageCodec?) {
    abstract fun create(context: Context, viewId: Int, args: Any?): PlatformView
}

class PlatformViewRegistry {
    val factories = LinkedHashMap<String, PlatformViewFactory>()
    /** False when [viewTypeId] is already taken. */
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean =
        factories.putIfAbsent(viewTypeId, factory) == null
}

/** Creates views as the engine does when Dart asks for one, and shows them in [host] if set. */
class PlatformViewsController(val context: Context) {
    val registry = PlatformViewRegistry()
    val views = LinkedHashMap<Int, PlatformView>()
    var host: ViewGroup? = null

    /**
     * Passes args unchanged instead of decoding them with the factory's createArgsCodec, and
     * accepts a null view, which Flutter rejects.
     */
    fun createView(viewType: String, viewId: Int, args: Any?): PlatformView {
        val factory = registry.factories[viewType] ?: throw IllegalStateException("Unknown view type $viewType")
        check(viewId !in views) { "View id $viewId already in use" }
        return factory.create(context, viewId, args).also { pv ->
            views[viewId] = pv
            pv.getView()?.let { v -> if (v.parent == null) host?.addView(v) }
        }
    }

    fun disposeView(viewId: Int) {
        val pv = views.remove(viewId) ?: return
        pv.getView()?.let { v -> (v.parent as? ViewGroup)?.removeView(v) }
        pv.dispose()
    }

    fun disposeAll() = views.keys.toList().forEach(::disposeView)
}
