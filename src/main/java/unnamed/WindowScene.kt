package unnamed

import javafx.scene.Node
import javafx.stage.Window

/**
 * A window, the node its tree is read from, and that node's path, absent when none names it.
 */
internal class WindowScene(
  val window: Window,
  val node: Node,
  val path: String?,
)
