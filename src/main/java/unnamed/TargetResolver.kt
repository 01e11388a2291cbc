package unnamed

import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.stage.PopupWindow
import javafx.stage.Window

/**
 * Translates "this screen point" into "this node". It owns no state of its own: it
 * reads the cursor and the live windows.
 */
class TargetResolver(
    private val windows: WindowRegistry,
    private val hitTester: ClickTargeting,
    private val mouse: FallbackInput,
) : Formatter {

    /**
     * Sets the cursor's kind from the node under it; when [reading] is set, also
     * dispatches to that node and records it on the cursor.
     */
    override fun apply(cursor: CursorState, reading: Boolean) {
        // The point is read once and shared, so the kind, the dispatch and the recorded node all
        // refer to the same position.
        val point = pointOf(cursor)
        val underCursor = nodeAt(point)
        // The kind is updated even when not reading, so it follows the node under the cursor on
        // every call.
        cursor.setKind(CursorKind.fromNode(underCursor))

        if (!reading) return

        mouse.dispatch(underCursor, cursor.pressState(), point)
        cursor.setNode(underCursor)
    }

    /** The address of the node under the cursor, or null when there is none. */
    override fun format(cursor: CursorState): String? =
        nodeAt(pointOf(cursor))?.let { NodeTarget(it).path() }

    /** The node under [point], or null when no window is there. */
    private fun nodeAt(point: Point2D): Node? =
        windowAt(point)?.scene?.root?.let { root -> hitTester.pickNode(root, point) }

    /** The window whose bounds contain [point], preferring a popup over its owner. */
    private fun windowAt(point: Point2D): Window? {
        // Overlapping windows all match; their order in showingWindows decides which one counts as
        // last.
        val under = windows.showingWindows().filter { contains(it, point) }
        // Prefer the last popup, then the last focused window, then the last window.
        return under.lastOrNull { it is PopupWindow } ?: under.lastOrNull { it.isFocused } ?: under.lastOrNull()
    }

    /**
     * Right and bottom edges are exclusive: a window at x=100, width 50, holds x from 100 up to
     * but not including 150.
     */
    private fun contains(window: Window, point: Point2D): Boolean =
        point.x >= window.x && point.x < window.x + window.width &&
            point.y >= window.y && point.y < window.y + window.height

    private fun pointOf(cursor: CursorState): Point2D {
        return Point2D(cursor.position.x, cursor.position.y)
    }
}
