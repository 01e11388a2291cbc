/*
 * Asks the checker for the modal window on each call; null passes through unchanged.
 */
package unnamed

import javafx.stage.Window

/** `() -> Window?` bound to [AccessChecker.modalWindow]. */
private class ModalWindowGetter(
    private val receiver: AccessChecker,
) : () -> Window? {
    override fun invoke(): Window? = receiver.modalWindow()
}
