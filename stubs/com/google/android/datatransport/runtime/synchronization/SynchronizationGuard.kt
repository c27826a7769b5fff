// Stands in for the transport library's synchronization guard.
package com.google.android.datatransport.runtime.synchronization

/**
 * Has no runCriticalSection, unlike the library's guard.
 */
interface SynchronizationGuard {
    /** Unit of work run by the store. */
    fun interface CriticalSection { fun execute(): Any? }
}
