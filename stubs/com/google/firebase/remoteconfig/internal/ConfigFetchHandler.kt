// Stand-in for Remote Config ConfigContainer and ConfigFetchHandler(.FetchResponse).
package com.google.firebase.remoteconfig.internal
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
class ConfigContainer(val configs: Map<String, Any?> = emptyMap())
class ConfigFetchHandler {
    class FetchResponse(var config: ConfigContainer? = null)
    companion object {
        @JvmStatic fun putFetchedConfigs(response: FetchResponse, config: ConfigContainer): Task<Any?> {
            response.config = config; return Tasks.forResult(response)
        }
    }
}
