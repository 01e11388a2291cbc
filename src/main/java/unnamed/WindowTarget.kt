/*
 * Immutable holder pairing a JavaFX Window with a DiagramNode and a name.
 */
package unnamed

import javafx.stage.Window

class WindowTarget(val window: Window, val config: DiagramNode, val name: String)
