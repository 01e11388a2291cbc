/*
 * Keeps a session cursor's position, shape and drawn flag in JavaFX properties that views can bind
 * to or listen on. The pressed flag and the node under the cursor are plain fields, and changing
 * them notifies no one. press, release, setKind and setNode only record state; nothing here moves
 * the real pointer.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import javafx.beans.property.BooleanProperty
import javafx.beans.property.ObjectProperty
import javafx.beans.property.SimpleBooleanProperty
import javafx.beans.property.SimpleObjectProperty
import javafx.scene.Node

/** The drawn cursor of a session: where it is, whether its button is held down, its shape and the node under it. */
class CursorState(position: Point) {
    private val positionValue = SimpleObjectProperty(position)
    private val styleValue = SimpleObjectProperty(CursorKind.ARROW)
    private val enabledValue = SimpleBooleanProperty(true)

    /**
     * Not observable, so views must poll pressState() rather than listen for changes.
     */
    private var pressed = false

    var position: Point
        get() = positionValue.get()
        set(value) = positionValue.set(value)

    val style: CursorKind get() = styleValue.get()

    /** Whether the cursor is drawn. */
    val isEnabled: Boolean get() = enabledValue.get()

    /**
     * The public setter is private, so node changes only through setNode, which also accepts null.
     */
    var node: Node? = null
        private set

    fun positionProperty(): ObjectProperty<Point> = positionValue

    fun styleProperty(): ObjectProperty<CursorKind> = styleValue

    fun enabledProperty(): BooleanProperty = enabledValue

    fun press() {
        pressed = true
    }

    fun release() {
        pressed = false
    }

    /** Whether the button is held down. */
    fun pressState(): Boolean = pressed

    fun setKind(kind: CursorKind) {
        styleValue.set(kind)
    }

    fun setNode(node: Node?) {
        this.node = node
    }
}
