// Stand-in for FirebaseRemoteConfig (target's result once task succeeded).
package com.google.firebase.remoteconfig
import com.google.android.gms.tasks.Task
class FirebaseRemoteConfig {
    companion object {
        @JvmStatic fun resultAfter(target: Task<*>, task: Task<*>): Any? {
            if (!task.isSuccessful) throw task.exception ?: IllegalStateException("task failed")
            return target.result
        }
    }
}
