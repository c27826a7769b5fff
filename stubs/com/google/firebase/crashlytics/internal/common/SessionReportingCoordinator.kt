// Stand-in for Crashlytics SessionReportingCoordinator (report send completion).
package com.google.firebase.crashlytics.internal.common
import com.google.android.gms.tasks.Task
class SessionReportingCoordinator {
    val sent = mutableListOf<Any?>()
    companion object {
        @JvmStatic fun onReportSendComplete(coordinator: SessionReportingCoordinator, task: Task<*>): Boolean {
            if (!task.isSuccessful) return false
            // Keeps results; Crashlytics deletes sent report files.
            coordinator.sent.add(task.result); return true
        }
    }
}
