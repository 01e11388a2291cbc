package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import javafx.scene.Node

/** The drawn cursor of a session: where it is, whether its button is held down, its shape and the node under it. */
class CursorState(var position: Point) {
    private var pressed = false

    var style: CursorKind = CursorKind.ARROW
        private set

    var node: Node? = null
        private set

    fun press() {
        pressed = true
    }

    fun release() {
        pressed = false
    }

    /** Whether the button is held down. */
    fun pressState(): Boolean = pressed

    fun setKind(kind: CursorKind) {
        style = kind
    }

    fun setNode(node: Node?) {
        this.node = node
    }
}
