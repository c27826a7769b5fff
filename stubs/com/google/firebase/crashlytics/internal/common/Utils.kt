// Stand-in for Crashlytics common Utils (latch countdown on task completion).
package com.google.firebase.crashlytics.internal.common
import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch
class Utils {
    companion object {
        @JvmStatic fun countDown(latch: CountDownLatch, task: Task<*>): Any? { latch.countDown(); return null }
    }
}
