package unnamed

import javafx.scene.Node
import javafx.scene.control.Tab
import javafx.scene.control.TabPane

/** A tab with its content node, if it has one. */
public class TabTarget(
    val tab: Tab,
    /** The pane the tab belongs to. */
    val tabPane: TabPane,
    val content: Node?,
) : ResolvedKind
