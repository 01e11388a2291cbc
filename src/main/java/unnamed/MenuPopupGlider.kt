package unnamed

import javafx.scene.Node
import javafx.scene.control.Menu
import javafx.scene.control.MenuBar
import javafx.scene.control.MenuItem

/**
 * Plans the cursor's glide from the bar button of a menu into the popup that shows one of its
 * items. The path runs from the button to the nearest point inside the popup and on to the item;
 * a path that would enter the button of another menu of the bar is refused, since the bar would
 * open that menu in place of the one aimed at.
 */
internal object MenuPopupGlider {

    /**
     * The popup that shows [item] and the point where the glide enters it. Throws when the bar
     * shows no button for [menu], when no ancestor of [node] is the popup, or when the glide would
     * enter the button of another menu.
     */
    fun glidePath(
        bar: MenuBar,
        menu: Menu,
        item: MenuItem,
        node: Node,
        describe: (MenuItem) -> String,
    ): GlidePlan {
        // The glide starts on the menu's own bar button, so a menu without one cannot be aimed at.
        val button = NodeLocator.findMenuButton(bar, menu)
            ?: throw ToolErrors.error(
                "the menu bar shows no button for ${describe(menu)}, so the glide into its " +
                        "popup has no start",
            )
        // The search starts at node's parent, so node itself is never taken as the popup.
        val popup = findContextMenu(node) ?: throw ToolErrors.error(
            "the popup of ${describe(menu)} shows ${describe(item)}, but no node of it carries " +
                    "the style class \"context-menu\", which is what gives the rectangle that " +
                    "the cursor enters the popup by",
        )

        val path = GlideGeometry.waypoints(
            start = BoundsResolver.centerOf(BoundsResolver.boundsOf(button)),
            bounds = BoundsResolver.boundsOf(popup),
            end = BoundsResolver.centerOf(BoundsResolver.boundsOf(node)),
        )
        // Other menus with no shown button cannot be entered, so mapNotNull drops them.
        val candidates = bar.menus
            .filter { it != menu }
            .mapNotNull { other ->
                NodeLocator.findMenuButton(bar, other)
                    ?.let { NamedBounds(describe(other), BoundsResolver.boundsOf(it)) }
            }
        // Segments are tested in path order, so the name reported is that of the first button the
        // glide would reach.
        val crossed = GlideGeometry.firstBlockingCandidate(path, candidates)
        if (crossed != null) {
            throw ToolErrors.error(
                "the glide from ${describe(menu)} to ${describe(item)} would enter ${crossed.name} " +
                        "on its way into the popup, and the menu bar would open ${crossed.name} " +
                        "in place of ${describe(menu)}, so the cursor stays on ${describe(menu)}",
            )
        }
        // path[1] is the middle waypoint, the clamped entry point inside the popup.
        return GlidePlan(popup, path[1])
    }

    /**
     * The nearest ancestor of [node] that carries the style class "context-menu", or null if none
     * does.
     */
    private fun findContextMenu(node: Node): Node? {
        var current: Node? = node.parent
        while (current != null) {
            if ("context-menu" in current.styleClass) return current
            current = current.parent
        }
        return null
    }
}
