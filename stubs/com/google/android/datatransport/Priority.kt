// Stands in for the transport library's event priority.
package com.google.android.datatransport

/** Priority. */
enum class Priority {
    DEFAULT, VERY_LOW, HIGHEST;
    companion object {
        @JvmStatic
        fun valueOf(n: Int): Priority = values().getOrNull(n) ?: throw IllegalArgumentException("Unknown Priority for value ")
    }
}
