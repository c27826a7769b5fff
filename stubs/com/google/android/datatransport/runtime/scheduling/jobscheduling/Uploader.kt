// Stands in for the transport library's uploader.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore

/** Holds the event store [clientHealthMetricsStore]. */
class Uploader(val clientHealthMetricsStore: SQLiteEventStore)
