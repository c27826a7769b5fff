// Stands in for the transport library's payload transformer.
package com.google.android.datatransport

/** Function of one argument. */
fun interface Transformer { fun apply(input: Any?): Any? }
