/*
 * Pairs a busy node with its window; toString gives "node in window" for messages.
 */
package unnamed

/** Something the application still works on: a busy indicator showing in a window. */
data class LoadingTarget(val window: String, val node: String) {
    override fun toString() = "$node in $window"
}
