/*
 * When invoked, reports whether the wrapped menu's popup is currently showing.
 */
package unnamed

import javafx.scene.control.Menu

internal class MenuShowingGetter(private val root: Menu) {
    operator fun invoke(): Boolean =
        root.isShowing
}
