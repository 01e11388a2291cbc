package unnamed

import javafx.scene.Node
import javafx.scene.control.Tab
import javafx.scene.control.TabPane

/**
 * The final segment resolved to a tab; its node is the owning [TabPane].
 */
class TabTarget2(
    val tab: Tab,
    val tabPane: TabPane,
) : LookupTarget {
    /**
     * The owning TabPane; the tab's content node is not used.
     */
    override val node: Node
        get() = tabPane
}
