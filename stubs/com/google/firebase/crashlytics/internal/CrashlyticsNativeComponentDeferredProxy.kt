// Stand-in for Crashlytics CrashlyticsNativeComponentDeferredProxy (holds the provided component).
package com.google.firebase.crashlytics.internal
import com.google.firebase.inject.Provider
class CrashlyticsNativeComponentDeferredProxy {
    var component: Any? = null
    companion object {
        @JvmStatic fun setComponent(proxy: CrashlyticsNativeComponentDeferredProxy, provider: Provider<*>) { proxy.component = provider.get() }
    }
}
