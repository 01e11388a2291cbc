package unnamed

import javafx.scene.Node
import javafx.stage.Window

/**
 * The searched part: the window it stands in and the root of its tree, or `null` for the
 * window's scene root.
 */
internal class ResolvedNode(val window: Window, val node: Node?)
