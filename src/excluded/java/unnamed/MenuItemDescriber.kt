/*
 * Lets callers describe a menu item by invoking this object, delegating to MenuSupport.
 */
package unnamed

import javafx.scene.control.MenuItem

internal class MenuItemDescriber(private val root: MenuSupport) {
    operator fun invoke(mi: MenuItem): String =
        root.describeMenuItem(mi)
}
