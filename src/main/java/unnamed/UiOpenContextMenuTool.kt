package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.ContextMenuRoute
import com.alravia.dbschema.ai.mcp.puppet.tool.UiOpenContextMenuArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiOpenContextMenuResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.control.ContextMenu
import javafx.scene.input.ContextMenuEvent
import javafx.scene.input.MouseButton
import javafx.scene.input.MouseEvent
import javafx.scene.input.PickResult
import javafx.stage.Window

/**
 * The ui_open_context_menu tool: opens a control's context menu by a
 * ContextMenuEvent, a secondary click or a secondary press, and answers the
 * items of the menu that opened.
 *
 * x and y, when given, are in the target's own coordinate space, measured
 * from its top-left corner. A point outside the target's layout bounds is
 * refused.
 */
class UiOpenContextMenuTool(
    private val context: WindowRegistry,
    private val windowsProvider: () -> Iterable<Window>,
    private val scenePaneProvider: () -> ActionContext,
    private val targetResolver: AddressResolver,
    private val nodePicker: ClickTargeting,
    private val mouseDriver: InputDispatcher,
    private val idleWaiter: InputContext,
    private val popupLocator: DiagramScroller,
) : SettledRunner<UiOpenContextMenuArguments, UiOpenContextMenuResult> {

    override val name: String = "ui_open_context_menu"

    override val extraFrames: Int = 1

    override fun needsSettle(args: UiOpenContextMenuArguments): Boolean = true

    override fun createSession() = scenePaneProvider

    override fun pacer() = mouseDriver

    override fun frameClock() = idleWaiter

    override val description: String = "Opens a control's context menu and answers its items with their ids, as " +
        "ui_list_menus does, for ui_invoke_action. Tries a ContextMenuEvent, then a " +
        "secondary click, then a secondary press; openedBy says which worked. A diagram " +
        "element whose click point the pane does not show is scrolled into view first, as " +
        "diagram_scroll_to does, and scrolledIntoView says so. A control without a context " +
        "menu answers opened false. An item leaves out the defaults " +
        "that ui_list_menus leaves out. Then waits up to 2000 ms for the app to go idle, " +
        "and answers idle, the windows showing, and openedWindowTree for a window it opened; " +
        "an alert's entry carries its message, up to 500 characters"

    /**
     * Only an address that names a node is handled by this tool; any other address is turned away
     * before performSession runs.
     */
    fun supported(arguments: UiOpenContextMenuArguments): Boolean = arguments.target.id != null

    /**
     * The answer for a call that ends with the windows changed: the windows
     * alone, every other field left at its default.
     */
    override fun performOnChange(arguments: UiOpenContextMenuArguments, changed: WindowsChanged): UiOpenContextMenuResult {
        // Once the windows have changed, there are no menu, route or items to report. The result
        // carries the windows and leaves every other field at its default.
        return UiOpenContextMenuResult(
            windows = changed,
        )
    }

    /**
     * Opens the context menu of the target and answers its items, the route
     * that opened it, and whether the target was scrolled into view first.
     */
    override fun performSession(arguments: UiOpenContextMenuArguments, actionContext: ActionContext): UiOpenContextMenuResult {
        val target = targetResolver.resolve(arguments.target, AccessMode.ACT)
        refuseUnsupportedTarget(target.target, target.name)
        val position = readPoint(arguments)
        // A given x and y are never scrolled to. Null, not false, keeps scrolledIntoView out of
        // the answer when nothing was scrolled.
        val scrolledIntoView = if (position == null && popupLocator.scrollIntoView(target, arguments.target)) true else null
        // Resolving again after the scroll means the node and its anchor point reflect where the
        // pane now shows the element, not where it was before.
        val located = if (scrolledIntoView != null) {
            targetResolver.resolve(arguments.target, AccessMode.ACT)
        } else {
            target
        }
        val anchor = located.node
        val point = resolvePoint(located, position)
        nodePicker.markAt(anchor, point, ClickTargeting.defaultSettle())
        // When nothing is picked at the point, every gesture goes to the anchor itself.
        val picked = nodePicker.pickNode(anchor, point) ?: anchor
        mouseDriver.moveTo(anchor, point)
        // This snapshot is taken before any gesture, so a menu that was already showing is never
        // counted as the one this call opened.
        val before = visibleMenusOf(located.window)
        // Null means no route opened a menu. The answer is then opened false, with no route and no
        // items.
        val opened = openMenuByAnyRoute(anchor, picked, point, located.window, before)
        val openedBy = opened?.second
        val contextMenu = (opened?.first)?.items?.let { items -> with(MenuSourceCollector) { items.toItemInfos() } } ?: emptyList()
        return UiOpenContextMenuResult(
            opened = opened != null,
            openedBy = openedBy,
            items = contextMenu,
            owner = located.name,
            scrolledIntoView = scrolledIntoView,
            windows = actionContext.windowsChanged(),
        )
    }

    /**
     * After the idle wait, the windows, idle, pending and openedWindowTree from the outcome
     * replace what performSession answered. All other fields are kept.
     */
    override fun perform(result: UiOpenContextMenuResult, outcome: ToolOutcome): UiOpenContextMenuResult =
        result.copy(windows = outcome.windows, idle = outcome.idle, pending = outcome.pending, openedWindowTree = outcome.openedWindowTree)

    /**
     * ContextMenuEvent, then secondary click, then secondary press, each
     * tried once. The answer is the first context menu of the target's window
     * that was not showing before the gesture, with the route that opened it.
     */
    private fun openMenuByAnyRoute(anchor: Node, picked: Node, point: Point2D, window: Window, before: Set<ContextMenu>): Pair<ContextMenu, ContextMenuRoute>? {
        // Each route runs only if the earlier ones opened nothing. This means a menu is never hit
        // by a second gesture, and openedBy names the first route that worked.
        fireContextMenuRequest(pickMenuTarget(anchor, picked), point)
        findNewMenu(window, before)?.let { return it to ContextMenuRoute.CONTEXT_MENU_EVENT }

        mouseDriver.click(picked, point, MouseButton.SECONDARY)
        findNewMenu(window, before)?.let { return it to ContextMenuRoute.SECONDARY_CLICK }

        firePrimaryPress(picked, point)
        findNewMenu(window, before)?.let { return it to ContextMenuRoute.SECONDARY_PRESS }

        return null
    }

    /** The context menus showing whose owner is the given window. */
    private fun visibleMenusOf(window: Window): Set<ContextMenu> =
        windowsProvider()
            .filterIsInstance<ContextMenu>()
            .filter { it.isShowing && it.ownerWindow == window }
            .toSet()

    private fun findNewMenu(window: Window, before: Set<ContextMenu>): ContextMenu? =
        visibleMenusOf(window).firstOrNull { it !in before }

    /**
     * The node the ContextMenuEvent is delivered to: the TextFlow of a note
     * text's skin when it has one, else the picked node.
     */
    private fun pickMenuTarget(anchor: Node, picked: Node): Node {
        // The NoteText check looks at the anchor, but the event goes to the skin's TextFlow. If
        // the anchor is not a NoteText, or its skin has no TextFlow, the event goes to the picked
        // node.
        val noteText = anchor as? NoteText ?: return picked
        val skin = noteText.skin as? NoteTextSkin ?: return picked
        return skin.textFlow() ?: picked
    }

    /**
     * Fires a CONTEXT_MENU_REQUESTED event, not keyboard triggered, at the
     * screen point.
     */
    private fun fireContextMenuRequest(target: Node, point: Point2D) {
        // The screen point goes to local and then to scene coordinates, because the event's x and
        // y are scene coordinates while screenX and screenY stay as given.
        val local = target.screenToLocal(point)
            ?: throw IllegalStateException(
                "cannot open a context menu on ${describeNode(target)}: its transform cannot be " +
                    "inverted, so the screen point $point cannot be converted to its coordinates",
            )
        val sceneCoordinates = target.localToScene(local)
        // The pick result names the target, so the event reports that node as the one under the
        // point.
        val pickResult = PickResult(target, sceneCoordinates.x, sceneCoordinates.y)
        target.fireEvent(
            ContextMenuEvent(
                ContextMenuEvent.CONTEXT_MENU_REQUESTED, sceneCoordinates.x, sceneCoordinates.y,
                point.x, point.y, false, pickResult,
            ),
        )
    }

    /** Fires a MOUSE_PRESSED of the secondary button, with the secondary
     *  button down and still since the press, at the screen point. */
    private fun firePrimaryPress(target: Node, point: Point2D) {
        val local = target.screenToLocal(point)
            ?: throw IllegalStateException(
                "cannot open a context menu on ${describeNode(target)}: its transform cannot be " +
                    "inverted, so the screen point $point cannot be converted to its coordinates",
            )
        val sceneCoordinates = target.localToScene(local)
        val pickResult = PickResult(target, sceneCoordinates.x, sceneCoordinates.y)
        // Shift, control, alt and meta are up. Only the secondary button is down. The event is not
        // synthesized and not a popup trigger, and it is marked still since the press.
        target.fireEvent(
            MouseEvent(
                MouseEvent.MOUSE_PRESSED, sceneCoordinates.x, sceneCoordinates.y, point.x, point.y,
                MouseButton.SECONDARY, 1,
                false, false, false, false,
                false, false, true, false,
                false, true,
                pickResult,
            ),
        )
    }

    /** The terms an error uses for a node: its id when it has one. */
    private fun describeNode(target: Node): String {
        val id = target.id
        return if (id.isNullOrBlank()) "the ${ClassNames.nameOf(target.javaClass)}" else "the ${ClassNames.nameOf(target.javaClass)} #$id"
    }

    /**
     * Refuses a target that has no context menu of its own -- a menu item,
     * or a position in a text editor -- and says what to name instead.
     */
    private fun refuseUnsupportedTarget(target: ResolvedKind, name: String) {
        if (target is MenuItemTarget2) {
            throw ToolErrors.failure("\"$name\" names a menu item, which has no context menu of its own")
        }
        if (target is ModelTarget) {
            throw ToolErrors.failure(
                "the target of tool \"ui_open_context_menu\" names a position in the text editor \"$name\", " +
                    "which has no context menu of its own; name the editor, as ${toJson(name.replace("#", "").trim())}, " +
                    "to open its context menu",
            )
        }
    }

    /**
     * The screen point to open the menu at: the resolver's point when none is
     * given, else the given point in the node's own coordinates. A diagram
     * element or an element of a web view refuses a given point.
     */
    private fun resolvePoint(target: WindowCaptureTarget, point: Point2D?): Point2D {
        if (point == null) return target.resolveAnchor()

        val kind = target.target
        // For these kinds the resolver chooses the point inside a larger pane, so a point in the
        // node's own coordinates has no meaning here.
        if (kind is ItemTarget || kind is WebViewTarget) {
            throw ToolErrors.failure(
                "tool \"ui_open_context_menu\" takes x and y for a node, and \"${target.name}\" names " +
                    "${describeTarget(kind)}, whose point the resolver chooses; drop x and y, or name the " +
                    "${describePaneKind(kind)} itself as ${toJson(target.name.replace("#", "").trim())} " +
                    "to open a context menu at a point of it",
            )
        }
        return toScreenPoint(target, point)
    }

    /** The target's own coordinates as a screen point, refusing past its layout. */
    private fun toScreenPoint(target: WindowCaptureTarget, point: Point2D): Point2D {
        val anchor = target.node
        val bounds = anchor.layoutBounds
        // Bounds.contains includes the edges. With layout bounds 0..100 by 0..20, the point (100,
        // 20) is accepted and (101, 5) is refused.
        if (!bounds.contains(point)) {
            throw ToolErrors.failure(
                "the point $point lies outside \"${target.name}\", which spans x from ${bounds.minX} " +
                    "to ${bounds.maxX} and y from ${bounds.minY} to ${bounds.maxY} in its own " +
                    "coordinates; x and y are measured from its top left",
            )
        }
        // A null here means the node is no longer on a screen, even though it passed the bounds
        // check.
        return anchor.localToScreen(point)
            ?: throw ToolErrors.failure(
                "\"${target.name}\" was found and left the screen before the point $point could be " +
                    "converted to screen coordinates",
            )
    }

    /** What a target is, for a refusal's words. */
    private fun describeTarget(kind: ResolvedKind): String = when (kind) {
        is ItemTarget -> "the ${kind.item.kind.name.lowercase()} \"${kind.item.element.name}\" of a diagram"
        is WebViewTarget -> "an element of a web view's document"
        else -> "a node"
    }

    /** What the pane a point lands on answers to, for a refusal's words. */
    private fun describePaneKind(kind: ResolvedKind): String = when (kind) {
        is ItemTarget -> "diagram pane"
        else -> "web view"
    }

    /**
     * x and y together or not at all: half a point is not a point, and naming
     * neither opens the menu at the target's center.
     */
    private fun readPoint(arguments: UiOpenContextMenuArguments): Point2D? {
        val x = arguments.x
        val y = arguments.y
        // True when exactly one of x and y is given. Both given builds a point; neither gives
        // null, and the resolver then picks the point.
        if ((x == null) != (y == null)) {
            throw ToolErrors.failure(
                "tool \"ui_open_context_menu\" takes x and y together, and this call gives only " +
                    "${if (x == null) "y" else "x"}; give both, in the target's own coordinates, or neither for the target's center",
            )
        }
        return if (x != null && y != null) Point2D(x, y) else null
    }
}
