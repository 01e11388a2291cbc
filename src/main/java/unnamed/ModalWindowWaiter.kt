/*
 * Marks a blocked call as waiting on the given modal window.
 */
package unnamed

import javafx.stage.Window

data class ModalWindowWaiter(val window: Window): BlockedOnTarget {
    override fun toString(): String = "ModalWindow(window=$window)"
}
