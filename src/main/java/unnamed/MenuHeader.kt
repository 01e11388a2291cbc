/*
 * Lays out a window's menu bar as a row with the "menu-header" style class, and lets the bar take
 * all the spare width.
 */
package unnamed

import javafx.scene.control.MenuBar
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.stage.Stage

/** The row at the top of [stage]'s window that holds its [menuBar]. */
class MenuHeader(stage: Stage, menuBar: MenuBar) : HBox(menuBar) {
    init {
        styleClass.add("menu-header")
        HBox.setHgrow(menuBar, Priority.ALWAYS)
    }
}
