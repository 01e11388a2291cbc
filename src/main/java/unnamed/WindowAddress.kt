/*
 * Derives a window's address from its identity hash as "window-" plus lowercase hex; for example,
 * a hash of 255 gives "window-ff".
 */
package unnamed

import javafx.stage.Window

/** The address derived from a window itself, for one whose scene root has no id: its identity, which stays while it lives. */
object WindowAddress {
    fun of(window: Window): String = "window-" + Integer.toHexString(System.identityHashCode(window))
}
