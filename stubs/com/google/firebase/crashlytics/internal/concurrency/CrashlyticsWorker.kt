// Stand-in for Crashlytics CrashlyticsWorker task chaining helpers.
package com.google.firebase.crashlytics.internal.concurrency
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
class CrashlyticsWorker {
    companion object {
        @JvmStatic fun runAfter(runnable: Runnable, task: Task<*>): Task<Any?> { runnable.run(); return Tasks.forResult(null) }
        @Suppress("UNCHECKED_CAST")
        @JvmStatic fun thenOnSuccess(continuation: SuccessContinuation<*, *>, task: Task<*>): Task<*> {
            if (!task.isSuccessful) return Tasks.forException<Any?>(task.exception ?: IllegalStateException("task failed"))
            return (continuation as SuccessContinuation<Any?, Any?>).then(task.result)
        }
    }
}
