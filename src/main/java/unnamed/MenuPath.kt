/*
 * Groups a menu bar, a menu and one of its items; isActive is true only while all three are
 * visible and enabled, and it is recomputed on each read.
 */
package unnamed

import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuItem

internal class MenuPath(val menuBar: MenuBar, val menu: Menu, val menuItem: MenuItem) {
    val isActive: Boolean get() =
        menu.isVisible && !menu.isDisable &&
        menuItem.isVisible && !menuItem.isDisable &&
        menuBar.isVisible && !menuBar.isDisabled
}
