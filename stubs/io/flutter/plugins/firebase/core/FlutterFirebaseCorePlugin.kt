// Stand-in for firebase_core's FlutterFirebaseCorePlugin and GeneratedAndroidFirebaseCore results.
package io.flutter.plugins.firebase.core
import com.google.android.gms.tasks.Task
class GeneratedAndroidFirebaseCore {
    interface VoidResult { fun success(); fun error(error: Throwable) }
    interface Result<T> { fun success(result: T); fun error(error: Throwable) }
}
class FlutterFirebaseCorePlugin {
    companion object {
        private fun err(task: Task<*>): Throwable = task.exception ?: IllegalStateException("task failed")
        @JvmStatic fun onVoidResponse(result: GeneratedAndroidFirebaseCore.VoidResult, task: Task<*>) {
            if (task.isSuccessful) result.success() else result.error(err(task))
        }
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun onResponse(result: GeneratedAndroidFirebaseCore.Result<*>, task: Task<*>) {
            val r = result as GeneratedAndroidFirebaseCore.Result<Any?>
            if (task.isSuccessful) r.success(task.result) else r.error(err(task))
        }
    }
}
