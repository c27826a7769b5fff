// Stand-in for Crashlytics RemoteConfigDeferredProxy and CrashlyticsRemoteConfigListener.
package com.google.firebase.crashlytics.internal
import com.google.firebase.inject.Provider
open class CrashlyticsRemoteConfigListener {
    var remoteConfig: Any? = null
    open fun onRemoteConfig(value: Any?) { remoteConfig = value }
}
class RemoteConfigDeferredProxy {
    companion object {
        /**
         * Crashlytics subscribes the listener; stub hands value directly.
         */
        @JvmStatic fun setupListener(listener: CrashlyticsRemoteConfigListener, provider: Provider<*>) { listener.onRemoteConfig(provider.get()) }
    }
}
