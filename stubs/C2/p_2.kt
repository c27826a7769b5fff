// Stand-in for a Boolean (debug mode) callback interface.
package C2
interface p_2 { fun c(isDebug: Boolean) }
