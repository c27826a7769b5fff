// Stands in for a minified transport library class.
package B0

/** Send result: status code, redirect URL, next request wait ms. */
data class G_2(val code: Int, val redirectUrl: java.net.URL?, val nextRequestMillis: Long)
