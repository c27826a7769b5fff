// Stands in for the transport library's work initializer.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore

/** Work initializer: [store], [scheduler]. */
class WorkInitializer(val store: SQLiteEventStore, val scheduler: WorkScheduler = WorkScheduler()) {
    /** Scheduler that records each scheduled (context, attempt, force). */
    class WorkScheduler {
        val scheduled = ArrayList<Triple<TransportContext, Int, Boolean>>()
        /**
         * Only records calls; the library's schedulers queue real jobs or alarms.
         */
        fun schedule(context: TransportContext, attemptNumber: Int, force: Boolean) { scheduled.add(Triple(context, attemptNumber, force)) }
    }
}
