// Stands in for a minified transport library class.
package C3

/** Upload request: url, body, optional api key. */
class l_2(val i: java.net.URL, val j: S2.n_2, val k_2: String?)
