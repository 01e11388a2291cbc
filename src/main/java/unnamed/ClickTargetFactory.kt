/*
 * Builds ClickTarget2 values either from a captured window target or from raw coordinates.
 * fromView refuses diagram items that are scrolled out of view and reports the refusal as a
 * ToolCallException carrying NotActionable details.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.failure.NotActionable
import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import java.util.Locale
import javafx.geometry.Point2D
import kotlin.math.min

object ClickTargetFactory {
    fun fromView(capture: WindowCaptureTarget): ClickTarget2 {
        val anchor: Point2D = capture.resolveAnchor()
        requireVisible(
            capture = capture
        )
        // The tolerance is the smaller side of the capture bounds, so a 120 by 30 area gives 30.
        return ClickTarget2(
            point = Point(
                x = anchor.x,
                y = anchor.y
            ),
            tolerance = min(
                capture.bounds.width,
                capture.bounds.height
            )
        )
    }

    // Refuses a diagram item that lies outside the diagram's visible area
    private fun requireVisible(capture: WindowCaptureTarget) {
        val itemTarget: ItemTarget = capture.target as? ItemTarget ?: return
        // Only a scrollable diagram with a hidden item is refused. Other targets and visible items
        // pass.
        if (!DiagramScrollability.canScroll(itemTarget) || itemTarget.item.visible) {
            return
        }
        val item: ClickTarget = itemTarget.item
        // Locale.ROOT keeps the lowercase kind name the same under any default locale.
        val kindName: String = item.kind.name.lowercase(
            locale = Locale.ROOT
        )
        val message: String = "the " + kindName + " \"" + item.element.name + "\" of the diagram " + capture.name + " lies outside the diagram\'s visible area; diagram_scroll_to scrolls it into view"
        throw ToolCallException(
            message = message,
            details = JsonCodec.encode(
                strategy = NotActionable.serializer(),
                value = NotActionable(
                    attribute = "RECEIVES_EVENTS",
                    target = capture.name,
                    reason = message
                )
            )
        )
    }

    /**
     * Raw coordinates get a fixed tolerance of 8.0.
     */
    fun at(x: Double, y: Double): ClickTarget2 {
        return ClickTarget2(
            point = Point(
                x = x,
                y = y
            ),
            tolerance = 8.0
        )
    }
}
