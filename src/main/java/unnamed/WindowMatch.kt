package unnamed

import javafx.scene.Node
import javafx.stage.Window

/**
 * A lookup match together with the window it was found in and that window's owner node, if any.
 */
data class WindowMatch(val match: LookupTarget, val window: Window, val owner: Node?)
