/*
 * Implements the ui_click tool as a SettledRunner, whose hooks supply its name, session source,
 * pacing, frame clock and whether a settle is needed. performSession checks the arguments and
 * resolves the address with a settle between two resolutions. It may scroll a diagram element into
 * view and resolve again, then picks the press point, settles at it, and has InputDispatcher press
 * the node NodeLocator finds there. The result reports the resolved name, the point, the selection
 * state and the changed windows. perform overlays an outcome's windows, idle, pending and
 * openedWindowTree onto such a result, and performOnChange builds one from a window change alone.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import com.alravia.dbschema.ai.mcp.puppet.tool.UiClickArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiClickResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged

import java.util.Locale

import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.control.Cell
import javafx.scene.control.CheckBox
import javafx.scene.control.TableCell
import javafx.scene.control.ToggleButton
import javafx.scene.control.TreeTableCell

import software.coley.bentofx.control.Header

/**
 * Tool "ui_click": clicks the target an address names, at its click point or at x/y in its own coordinates.
 */
class UiClickTool(
    private val windowRegistry: WindowRegistry,
    private val windowsSupplier: () -> ActionContext,
    private val addressResolver: AddressResolver,
    private val settler: ClickTargeting,
    private val clicker: InputDispatcher,
    private val renderClock: InputContext,
    private val actionabilityChecker: DiagramScroller
): SettledRunner<UiClickArguments, UiClickResult> {

    /**
     * Used as the tool's name and quoted in the argument error messages below.
     */
    override val name = "ui_click"

    /**
     * Returns the supplier itself, not an ActionContext made from it.
     */
    override fun createSession() = windowsSupplier

    override fun pacer() = clicker

    override fun frameClock() = renderClock

    override val extraFrames = 1

    /**
     * A settle is asked for only when the address names a diagram.
     */
    override fun needsSettle(args: UiClickArguments) = args.target.diagram != null

    override val description =
        "Clicks what an address names: a node, a cell, a tab or column header, a docked pane's tab, a web element or a diagram element. Clicks the center, a titled pane on its title bar, a split button beside its arrow, or x/y. A covered, hidden, disabled or clipped target is NOT_ACTIONABLE, naming the failed check. A diagram element whose click point the pane does not show is scrolled into view first, as diagram_scroll_to does, and scrolledIntoView says so. A click whose handler waits under a window it opened answers once the window shows rather than when it closes, with windows.blockedOn set. Menu items are refused: use ui_invoke_action. Then waits up to 2000 ms for the app to go idle, and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"

    override fun performSession(
        args: UiClickArguments,
        actionContext: ActionContext,
    ): UiClickResult {
        // Argument checks run first, so a bad clickCount or a lone x or y fails before any address
        // is resolved or any settle is waited on.
        val spec = parseClickSpec(args)
        var resolved = resolveTarget(args.target)

        // Without x and y, a diagram element the pane does not show is scrolled into view, and the target is resolved again
        val needsScroll = spec.point == null
                && actionabilityChecker.scrollIntoView(resolved, args.target)
        // The && short-circuits, so when x and y are given scrollIntoView is never called and
        // needsScroll stays false; after a scroll, the earlier resolution's node and bounds are
        // replaced.
        if (needsScroll) {
            resolved = resolveTarget(args.target)
        }

        val node = resolved.node
        // Throws before any settle or press when the target kind is refused, or when x/y is given
        // for a kind that does not take it.
        val point = pointFor(resolved, spec.point)
        // Settles at the chosen point with CLICK_SETTLE_KINDS before the node to press is located.
        settler.markAt(node, point, CLICK_SETTLE_KINDS)

        // The press goes to the node locate returns for the settled point, while the result
        // still names resolved.
        val newNode = NodeLocator.locate(resolved, point, settler)
        // Any failure of the press is turned into a tool error by ToolErrors.toToolException, so
        // no result is built.
        try {
            clicker.click(
                node           = newNode,
                localPoint     = point,
                button         = spec.button.button,
                clicks         = spec.clickCount,
                modifiers      = spec.modifiers,
            )
        } catch (e: Exception) {
            throw ToolErrors.toToolException(e)
        }
        // scrolledIntoView is true after a scroll and null otherwise, never false; selected is
        // read after the press, so it shows the state the click left.
        return UiClickResult(
            clickedNode       = resolved.name,
            scrolledIntoView  = if (needsScroll) needsScroll else null,
            atPoint           = Point(point.x, point.y),
            selected          = readSelectedState(resolved.target),
            windows           = actionContext.windowsChanged(),
        )
    }

    /**
     * Carries only the window change; clickedNode, atPoint and selected are null, and the fields
     * not named here take UiClickResult's defaults.
     */
    override fun performOnChange(args: UiClickArguments, changed: WindowsChanged): UiClickResult {
        return UiClickResult(
            clickedNode = null,
            atPoint = null,
            selected = null,
            windows = changed,
        )
    }

    /**
     * Keeps the click's own fields and replaces windows, idle, pending and openedWindowTree with
     * the outcome's, so the windows from performSession are overwritten.
     */
    override fun perform(result: UiClickResult, outcome: ToolOutcome): UiClickResult {
        return result.copy(
            windows           = outcome.windows,
            idle              = outcome.idle,
            pending           = outcome.pending,
            openedWindowTree  = outcome.openedWindowTree,
        )
    }

    private fun parseClickSpec(args: UiClickArguments): ClickSpec {
        // Zero or a negative count is refused, for example clickCount 0; no upper bound is checked
        // here.
        if (args.clickCount < 1) throw ToolErrors.invalidArgument(
            "the clickCount ${args.clickCount} of tool \"$name\" delivers no click at all; give 1 for a click or 2 for a double click"
        )
        // A null list means no modifiers, and a repeated modifier counts once.
        val modifiers = (args.modifiers ?: emptyList()).toSet()
        val targetX = args.x
        val targetY = args.y
        // True when exactly one of x and y is given; with x = 5 and y null, the test is false !=
        // true, and the message names x as the one present.
        if ((targetX == null) != (targetY == null)) throw ToolErrors.invalidArgument(
            "tool \"$name\" takes x and y together, and this call gives only " +
                (if (targetX == null) "y" else "x") +
                "; give both, in the target's own coordinates, or neither for its center"
        )
        // x and y are in the target's own coordinates
        val point = if (targetX != null && targetY != null) Point2D(targetX, targetY) else null
        return ClickSpec(args.button, args.clickCount, modifiers, point)
    }

    /** Resolves the address, waits for the target's layout to settle, and resolves it again. */
    private fun resolveTarget(target: Address): WindowCaptureTarget {
        val resolved = addressResolver.resolve(target, AccessMode.ACT)
        settler.markAt(resolved.node, BoundsResolver.centerOf(resolved.bounds), ClickTargeting.defaultSettle())
        // The second resolution, made after the settle, is the one checked and returned, so the
        // first serves only to find where to settle.
        val current = addressResolver.resolve(target, AccessMode.ACT)
        requireHeader(current)
        return current
    }

    /** A tab or table column whose header is not built has nothing on screen to click. */
    private fun requireHeader(resolved: WindowCaptureTarget) { when (val kind = resolved.target) {
        is TabTarget -> {
            // Only tabs and table columns are checked here; every other kind passes.
            if (kind.content == null) throw ToolErrors.invalidArgument(
                "\"${resolved.name}\" names a tab, and its pane has built no header for it, so there is nothing on screen to click; select the tab by its id with ui_invoke_action"
            )
        }
        is TableColumnTarget -> {
            if (kind.content == null) throw ToolErrors.invalidArgument(
                "\"${resolved.name}\" names a table column, and its view has built no header for it, so there is nothing on screen to click"
            )
        }
        else -> Unit
    } }

    /** Chooses the screen point to press: the target's own click point, or x/y converted from its coordinates; menu items and text positions are refused. */
    private fun pointFor(resolved: WindowCaptureTarget, requested: Point2D?): Point2D = when (val kind = resolved.target) {
        is MenuItemTarget2 ->
            throw ToolErrors.invalidArgument(
                "\"${resolved.name}\" names a menu item, and a menu is never clicked: on macOS the menu bar is the desktop's and outside the scene, so a click there reaches nothing on any platform; invoke the item by its id with ui_invoke_action"
            )
        is ModelTarget ->
            throw ToolErrors.invalidArgument(
                "the target of tool \"$name\" names a position in the text editor \"${resolved.name}\", which a click cannot aim at; name the editor, as ${toJson(resolved.name.replace("#", "").trim())}, to click the editor itself"
            )
        is ItemTarget, is WebViewTarget ->
            if (requested == null) resolved.resolveAnchor()
            else throw ToolErrors.invalidArgument(
                "tool \"$name\" takes x and y for a node, and \"${resolved.name}\" names ${describeTarget(kind)}, whose click point the resolver chooses; drop x and y, or name the ${describeContainer(kind)} itself as ${toJson(resolved.name.replace("#", "").trim())} to click a point of it"
            )
        else ->
            if (requested == null) resolved.resolveAnchor()
            else toScreenPoint(resolved, requested)
    }

    /** Converts a point in the target's own coordinates to screen coordinates, refusing one outside its layout bounds. */
    private fun toScreenPoint(resolved: WindowCaptureTarget, point: Point2D): Point2D {
        val node = resolved.node
        val local = node.layoutBounds
        // layoutBounds is in the node's own coordinates, so x/y are checked there: with x spanning
        // 0 to 100, the point (150, 10) is refused, and the error reports that span.
        if (!local.contains(point)) throw ToolErrors.invalidArgument(
            "the point ${formatPoint(point)} lies outside \"${resolved.name}\", which spans x from ${formatCoordinate(local.minX)} to ${formatCoordinate(local.maxX)} and y from ${formatCoordinate(local.minY)} to ${formatCoordinate(local.maxY)} in its own coordinates; x and y are measured from its top left"
        )
        // localToScreen gives null when the node is in no window, and that ends in an error rather
        // than a null point.
        return node.localToScreen(point) ?: throw ToolErrors.invalidArgument(
            "\"${resolved.name}\" was found and left the screen before the point ${formatPoint(point)} could be converted to screen coordinates"
        )
    }

    /** Selection state the target shows after the click, or null for kinds that have none. */
    private fun readSelectedState(target: ResolvedKind): Boolean? = when (target) {
        is ContentNodeTarget -> isNodeSelected(target.node)
        is CellTarget2       -> isNodeSelected(target.cell)
        is TabTarget         -> target.tab.isSelected
        is NodeTarget        -> isDockedTabSelected(target.node)
        is ItemTarget        -> target.source.selected().elements.contains(target.item.element)
        is TableColumnTarget, is MenuItemTarget2, is ModelTarget, is WebViewTarget, is SplitMenuTarget -> null
    }

    /** Selection state of a check box, toggle button or cell; null for other nodes. */
    private fun isNodeSelected(node: Node): Boolean? = when (node) {
        is CheckBox     -> node.isSelected
        is ToggleButton -> node.isSelected
        is TableCell<*, *> ->
            if (node.tableView?.selectionModel?.isCellSelectionEnabled == true) node.isSelected
                else node.tableRow?.isSelected
        is TreeTableCell<*, *> ->
            if (node.treeTableView?.selectionModel?.isCellSelectionEnabled == true) node.isSelected
                else node.tableRow?.isSelected
        is Cell<*> -> node.isSelected
        else -> null
    }

    /** Whether the docked pane this header belongs to is the one its container shows; null for other nodes. */
    private fun isDockedTabSelected(node: Node): Boolean? {
        // Only a bentofx Header has a dockable to compare; any other node, or a header without
        // one, gives null.
        val header = node as? Header ?: return null
        val dockable = header.dockable ?: return null
        // Identity comparison; with no container the left side is null, so the answer is false,
        // not null.
        return dockable.container?.selectedDockable === dockable
    }

    /**
     * The when has no else branch, so it must name every ResolvedKind, as readSelectedState does
     * too.
     */
    private fun describeTarget(target: ResolvedKind): String = when (target) {
        is ContentNodeTarget        -> "a node"
        is CellTarget2              -> "a cell"
        is TabTarget                -> "a tab"
        is TableColumnTarget        -> "a table column"
        is MenuItemTarget2          -> "a menu item"
        is ModelTarget              -> "a text position"
        is WebViewTarget            -> "an element of a web view's document"
        is ItemTarget               -> "the ${target.item.kind.name.lowercase()} \"${target.item.element.name}\" of a diagram"
        is NodeTarget               -> "the tab header of a docked pane"
        is SplitMenuTarget          -> "the arrow of a split button"
    }

    /** Names the container of a diagram element or a web element. */
    private fun describeContainer(target: ResolvedKind): String = when (target) {
        is ItemTarget -> "diagram pane"
        else          -> "web view"
    }

    /**
     * Prints as (x, y), with each part formatted by formatCoordinate.
     */
    private fun formatPoint(point: Point2D) = "(${formatCoordinate(point.x)}, ${formatCoordinate(point.y)})"

    /**
     * Whole values print without decimals, for example 12.0 as 12, and others to one decimal, for
     * example 12.34 as 12.3; Locale.ROOT keeps a point as the decimal separator.
     */
    private fun formatCoordinate(value: Double) =
        if (value == Math.rint(value)) value.toLong().toString() else String.format(Locale.ROOT, "%.1f", value)

    /**
     * Computed once for all instances, and used only for the settle right before the press.
     */
    companion object {
        // Settle checks before the press: all but STABLE
        private val CLICK_SETTLE_KINDS = ClickTargeting.all() - SettleState.STABLE
    }

}
