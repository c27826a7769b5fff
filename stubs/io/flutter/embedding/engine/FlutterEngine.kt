// Stand-in for the Flutter engine (host): the engine, its messenger, plugins and platform views.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewsController

/**
 * Unlike Flutter's engine, constructing this one starts no Dart and registers no generated
 * plugins; only plugins.add attaches them.
 */
class FlutterEngine(context: Context) {
    class DartExecutor { val binaryMessenger = BinaryMessenger() }

    inner class PluginRegistry {
        val plugins = LinkedHashMap<Class<*>, FlutterPlugin>()
        private val binding = FlutterPlugin.FlutterPluginBinding(applicationContext, dartExecutor.binaryMessenger)

        /** Attaches [plugin] unless one of its class is already attached. */
        fun add(plugin: FlutterPlugin) {
            if (plugins.putIfAbsent(plugin.javaClass, plugin) == null) plugin.onAttachedToEngine(binding)
        }
        fun removeAll() {
            plugins.values.toList().forEach { it.onDetachedFromEngine(binding) }
            plugins.clear()
        }
    }

    val applicationContext: Context = context.applicationContext ?: context
    val dartExecutor = DartExecutor()
    val plugins = PluginRegistry()
    val platformViewsController = PlatformViewsController(context)

    fun destroy() {
        platformViewsController.disposeAll()
        plugins.removeAll()
    }
}
