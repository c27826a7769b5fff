// Stand-in for the Flutter engine (host): messenger and method channels; no Dart runs.
package io.flutter.plugin.common

/** Keeps handlers by channel name, lets the Dart side call them, and records what invokeMethod sent. */
class BinaryMessenger {
    class Sent(val channel: String, val method: String, val arguments: Any?)

    /** A reply as Dart would receive it; filled when (and if) the handler answers. */
    class Reply : MethodChannel.Result {
        var answered = false; private set
        var value: Any? = null; private set
        var errorCode: String? = null; private set
        var notImplemented = false; private set
        override fun success(result: Any?) { answered = true; value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            answered = true; this.errorCode = errorCode
        }
        override fun notImplemented() { answered = true; notImplemented = true }
    }

    val handlers = LinkedHashMap<String, MethodChannel.MethodCallHandler>()
    val sent = ArrayList<Sent>()

    /** Dart calling [channel]: null when no handler is set there. */
    fun callFromDart(channel: String, call: MethodCall): Reply? =
        handlers[channel]?.let { h -> Reply().also { h.onMethodCall(call, it) } }
}

class MethodChannel(val messenger: BinaryMessenger, val name: String) {
    fun interface MethodCallHandler { fun onMethodCall(call: MethodCall, result: Result) }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    /**
     * Only records the call: unlike Flutter, this stub never invokes the callback, so no success,
     * error or notImplemented reply ever arrives.
     */
    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.sent += BinaryMessenger.Sent(name, method, arguments)
    }
}

/**
 * When the arguments are not null and not a map, argument returns null here, where Flutter's
 * MethodCall throws ClassCastException.
 */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    /** The value under [key] when the arguments are a map; null otherwise. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}

class StandardMessageCodec private constructor() {
    companion object { @JvmField val INSTANCE = StandardMessageCodec() }
}
