/*
 * Brings a node named by an address into view and reports whether the click-targeting dispatcher
 * can reach it there. respond validates the target kind, resolves it (falling back to resolving
 * and scrolling the parent view for a cell that is not yet materialized), selects a docked pane
 * for a header, and then walks the node's ancestors, scrolling ScrollPanes and virtual views and
 * selecting TabPane tabs. Each change is appended to a shared moved list that the result returns.
 * The reachability probes run only after the scrolling is done, so they see the final layout.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.tool.UiScrollIntoViewArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiScrollIntoViewResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.control.IndexedCell
import javafx.scene.control.ListView
import javafx.scene.control.ScrollPane
import javafx.scene.control.Tab
import javafx.scene.control.TabPane
import javafx.scene.control.TableView
import javafx.scene.control.TreeTableView
import javafx.scene.control.TreeView
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import software.coley.bentofx.control.Header

/**
 * animator decides whether selections are also clicked through the mouse (hasWindow) and records
 * ScrollPane scroll changes. warningsSupplier is read once per successful response.
 */
public class ScrollIntoViewTool(
    private val context: WindowRegistry,
    private val resolver: AddressResolver,
    private val dispatcher: ClickTargeting,
    private val mouse: InputDispatcher,
    private val animator: GestureRecorder,
    private val warningsSupplier: () -> List<WindowInfo>?,
) : Tool2<UiScrollIntoViewArguments, UiScrollIntoViewResult> {

    override val name: String = "ui_scroll_into_view"

    override val description: String =
        "Scrolls what an address names into view so a click can reach it, materializing a virtualized row: " +
            "scrolls ancestor ScrollPanes and views, and selects the tab holding it. Answers whether a click " +
            "reaches it now, its screen bounds and what moved. An unselected docked pane's content is not in " +
            "the scene (NOT_FOUND): address {\"id\": \"<pane>\", \"part\": \"${AddressPart.TAB}\"} first to " +
            "select it. For a diagram element use diagram_scroll_to"

    /**
     * A failing reachability probe does not fail the call: its message becomes blockedBy. A
     * NOT_FOUND from resolution or from requireBounds still propagates as an exception.
     */
    override fun respond(arguments: UiScrollIntoViewArguments): UiScrollIntoViewResult {
        val target = arguments.address.target
        validateTarget(target)
        val resolved = resolveTarget(arguments.address, target)
        val node = resolved.node
        val moved = mutableListOf<String>()
        (resolved.target as? NodeTarget)?.let { selectDockedPane(it.node, moved) }
        scrollAncestors(node, moved)

        // The stricter probe with the default settle runs first. Only when it passes is the second
        // probe, against the same bounds but with every non-STABLE settle kind, run, and the first
        // error found wins.
        val error = errorOf { checkReachable(node) }
        val bounds = requireBounds(node)
        val reachedError = error ?: errorOf { clickAtBounds(node, bounds) }
        return UiScrollIntoViewResult(
            reachable = reachedError == null,
            blockedBy = reachedError,
            bounds = bounds,
            name = resolved.name,
            moved = moved,
            warnings = warningsSupplier(),
        )
    }

    /**
     * Only a cell target gets a second try, because a virtualized row may have no cell until its
     * view scrolls. Any other failure is rethrown, possibly with a hint about an unselected docked
     * pane.
     */
    private fun resolveTarget(address: Address, target: AddressTarget2): WindowCaptureTarget = try {
        resolver.resolve(address, AccessMode.ACT)
    } catch (nf: ToolCallException) {
        if (target !is CellTarget) throw enrichNotFound(nf, target)
        resolveFromParent(address, target, nf)
    }

    /**
     * Resolves the view named by the cell target's id, brings it into view and probes it, then
     * resolves the full address again. If the probe fails, the original not-found error is thrown
     * rather than the probe's. The retry itself can still throw.
     */
    private fun resolveFromParent(
        address: Address,
        target: CellTarget,
        nf: ToolCallException,
    ): WindowCaptureTarget {
        val table = try {
            resolver.resolve(Address(target.id), AccessMode.ACT).node
        } catch (parent: ToolCallException) {
            throw enrichNotFound(parent, target)
        }
        if (errorOf { scrollAndClickNode(table) } != null) throw nf
        return resolver.resolve(address, AccessMode.ACT)
    }

    /**
     * Only node and cell targets are accepted. Every other kind is rejected with a message naming
     * the tool or node that handles it.
     */
    private fun validateTarget(target: AddressTarget2) {
        val message = when (target) {
            is NodeIdTarget, is CellTarget -> return
            is DiagramElementTarget ->
                "an element of the diagram \"${target.id}\", which is painted on one canvas and has " +
                    "no node of its own; scroll it with the tool \"diagram_scroll_to\", which takes " +
                    "this same address"
            is EditorPositionTarget ->
                "a position in the text editor \"${target.id}\", which the editor scrolls to itself; " +
                    "name the editor, as ${toJson(target.id)}, to bring the editor into view"
            is WebElementTarget ->
                "an element of the document in the web view \"${target.id}\", which the document " +
                    "scrolls to itself; name the web view, as ${toJson(target.id)}, to " +
                    "bring the web view into view"
        }
        throw ToolErrors.invalid("the target of tool \"$name\" names $message")
    }

    /**
     * Returns nf unchanged unless its details carry code NOT_FOUND and the last space-separated
     * word of the target id names a dock header; for id "main table" the word checked is "table".
     * Tab-part addresses are left alone, since they already point at the header.
     */
    private fun enrichNotFound(nf: ToolCallException, target: AddressTarget2): ToolCallException {
        if (target is NodeIdTarget && target.part == NodePart.TAB) return nf
        val details = nf.details ?: return nf
        if ((details["code"] as? JsonPrimitive)?.content != "NOT_FOUND") return nf
        val paneId = target.id.split(" ").last()
        if (!DockLookup.containsHeaderWithId(context, paneId)) return nf
        val pane = toJson(paneId, AddressPart.TAB)
        val message = "${nf.message}; the docked pane \"$paneId\" sits on a tab that is not selected, and " +
            "a dock leaf keeps only the selected tab's content in the scene, so select it first by " +
            "passing the address $pane to this tool"
        // The tab address is appended after the original nearest candidates, so callers still see
        // the earlier suggestions.
        val enriched = NotFound(
            selector = target.id,
            candidates = parseNearest(details) + pane,
        )
        return ToolCallException(message, JsonCodec.encode(NotFound.serializer(), enriched))
    }

    /**
     * A missing or non-array "candidates" entry yields an empty list, and non-primitive entries
     * are dropped.
     */
    private fun parseNearest(details: JsonObject): List<String> =
        (details["candidates"] as? JsonArray)
            ?.mapNotNull { (it as? JsonPrimitive)?.content }
            ?: emptyList()

    /**
     * When a window is present, the header is clicked first so the selection goes through real
     * input. The programmatic select then runs only if the click did not already select the tab.
     */
    private fun selectDockedPane(node: Node, moved: MutableList<String>) {
        val header = node as? Header ?: return
        val tab = header.dockable ?: return
        val leaf = tab.container ?: return
        if (leaf.selectedDockable === tab) return
        if (animator.hasWindow()) clickNode(node)
        if (leaf.selectedDockable !== tab) leaf.selectDockable(tab)
        val tabName = tab.node?.id?.let { "#$it" } ?: tab.title
        moved.add("selected the docked pane $tabName")
    }

    /**
     * The walk runs from the node's parent outward. pendingRow starts as the node's own cell
     * index, or is taken from the first enclosing cell. It is consumed by the nearest enclosing
     * virtual view, so outer views never scroll to an inner row number.
     */
    private fun scrollAncestors(node: Node, moved: MutableList<String>) {
        val ancestors = generateSequence(node) { it.parent }.toList()
        var pendingRow = (node as? IndexedCell<*>)?.index?.takeIf { it >= 0 }
        for (current in ancestors.drop(1)) {
            val before = moved.size
            // Laying out the scene root only after this ancestor changed something lets the next,
            // outer ancestor measure the node at its new position.
            fun refreshLayout() {
                if (moved.size > before) current.scene?.root?.layout()
            }
            when (current) {
                is ScrollPane -> scrollPaneToNode(current, node, moved)
                is TabPane -> selectTabFor(current, ancestors, moved)
                is ListView<*>, is TableView<*>, is TreeView<*>, is TreeTableView<*> -> {
                    pendingRow?.let { scrollListRow(current, it, node, moved) }
                    pendingRow = null
                }
                is IndexedCell<*> -> if (pendingRow == null && current.index >= 0) pendingRow = current.index
                else -> {}
            }
            refreshLayout()
        }
    }

    /**
     * The node's bounds are taken in the content's coordinates, the same space as
     * content.layoutBounds, which computeScrollPosition compares against. The same write lambda
     * serves as both the animated step and the final set.
     */
    private fun scrollPaneToNode(pane: ScrollPane, node: Node, moved: MutableList<String>) {
        val content = pane.content ?: return
        val nodeBounds = boundsInLocal(content, node) ?: return
        val viewport = pane.viewportBounds
        val contentBounds = content.layoutBounds
        val h = computeScrollPosition(
            pane.hvalue, pane.hmin, pane.hmax,
            contentBounds.minX, contentBounds.width, viewport.width,
            nodeBounds.minX, nodeBounds.maxX,
        )
        val v = computeScrollPosition(
            pane.vvalue, pane.vmin, pane.vmax,
            contentBounds.minY, contentBounds.height, viewport.height,
            nodeBounds.minY, nodeBounds.maxY,
        )
        if (h == pane.hvalue && v == pane.vvalue) return
        val write = { it: GestureState ->
            pane.hvalue = it.horizontal
            pane.vvalue = it.vertical
        }
        animator.recordChange(
            element = "the scroll of the ScrollPane ${describeNode(pane)}",
            from = GestureState(pane.hvalue, pane.vvalue),
            to = GestureState(h, v),
            animate = write,
            set = write,
        )
        moved.add("scrolled the ScrollPane ${describeNode(pane)}")
    }

    // Returns the scroll value that brings [targetStart, targetEnd] into the viewport,
    // or the current value when it is already visible or nothing can scroll.
    private fun computeScrollPosition(
        value: Double,
        min: Double,
        max: Double,
        layoutStart: Double,
        layoutSize: Double,
        viewportSize: Double,
        targetStart: Double,
        targetEnd: Double,
    ): Double {
        // Example: content 1000 high, viewport 200, so scrollable is 800. With value 0 in 0..1,
        // the view spans 0..200. A target at 500..550 ends past 200, so target is 0+350 = 350,
        // giving 350/800 = 0.4375 and a view of 350..550. The start check comes first, so a target
        // taller than the viewport is aligned by its start.
        val scrollable = layoutSize - viewportSize
        if (scrollable <= 0.0 || max <= min) return value
        val origin = (value - min) / (max - min) * scrollable
        val viewStart = layoutStart + origin
        val viewEnd = viewStart + viewportSize
        val target = when {
            targetStart < viewStart -> origin - (viewStart - targetStart)
            targetEnd > viewEnd -> origin + (targetEnd - viewEnd)
            else -> return value
        }
        return min + target.coerceIn(0.0, scrollable) / scrollable * (max - min)
    }

    private fun selectTabFor(pane: TabPane, ancestors: List<Node>, moved: MutableList<String>) {
        // The tab is matched by identity of its content against the node's ancestors, so only the
        // tab actually holding the node is chosen.
        val tab = pane.tabs.firstOrNull { tab -> tab.content?.let { content -> ancestors.any { it === content } } ?: false }
            ?: return
        val model = pane.selectionModel ?: return
        if (model.selectedItem === tab) return
        // Same click-then-select fallback as for docked panes. The tab header node may be missing,
        // in which case only the model select runs.
        if (animator.hasWindow()) findTabNode(pane, tab)?.let(::clickNode)
        if (model.selectedItem !== tab) model.select(tab)
        val name = tab.id?.let { "#$it" } ?: "\"${tab.text}\""
        moved.add("selected the tab $name of the TabPane ${describeNode(pane)}")
    }

    /**
     * A tab header node is recognised by the Tab stored in its properties under the Tab class key.
     */
    private fun findTabNode(pane: TabPane, tab: Tab): Node? =
        pane.lookupAll(".tab").firstOrNull { it.properties[Tab::class.java] === tab }

    private fun clickNode(node: Node) {
        val bounds = node.screenBounds() ?: return
        mouse.click(node, Point2D(bounds.centerX, bounds.centerY))
    }

    private fun scrollListRow(view: Node, row: Int, node: Node, moved: MutableList<String>) {
        val nodeBounds = boundsInLocal(view, node) ?: return
        // A cell already fully inside the view's own bounds is left unscrolled. Only an actual
        // scrollTo call adds an entry to moved.
        if (view.layoutBounds.contains(nodeBounds)) return
        when (view) {
            is ListView<*> -> view.scrollTo(row)
            is TableView<*> -> view.scrollTo(row)
            is TreeView<*> -> view.scrollTo(row)
            is TreeTableView<*> -> view.scrollTo(row)
            else -> return
        }
        moved.add("scrolled the view ${describeNode(view)} to row $row")
    }

    private fun boundsInLocal(view: Node, node: Node): javafx.geometry.Bounds? =
        node.sceneBounds().let(view::sceneToLocal)

    /**
     * Only ToolCallException is turned into a message; null means the action succeeded. Any other
     * exception escapes.
     */
    private fun errorOf(action: () -> Unit): String? = try {
        action(); null
    } catch (failure: ToolCallException) {
        failure.message
    }

    /**
     * An IllegalStateException from the bounds lookup becomes a NOT_FOUND error with no
     * candidates, in the same shape as resolution failures.
     */
    private fun requireBounds(node: Node): Bounds = try {
        BoundsResolver.boundsOf(node)
    } catch (failure: IllegalStateException) {
        throw ToolCallException(
            "\"${describeNode(node)}\" was found and left the screen before the scroll could answer " +
                "where it is: ${failure.message}",
            JsonCodec.encode(
                NotFound.serializer(),
                NotFound(selector = describeNode(node), candidates = emptyList()),
            ),
        )
    }

    /**
     * A null id gives "(no id)"; otherwise "#" followed by the id.
     */
    private fun describeNode(node: Node): String = node.id?.let { "#$it" }.orEmpty().ifEmpty { "(no id)" }

    private fun checkReachable(node: Node) {
        dispatcher.markAt(node, BoundsResolver.centerOf(requireBounds(node)), ClickTargeting.defaultSettle())
    }

    /**
     * The moves made here go to a throwaway list, so scrolling done for the parent view while
     * retrying a cell is not reported in the result.
     */
    private fun scrollAndClickNode(node: Node) {
        scrollAncestors(node, mutableListOf())
        dispatcher.markAt(node, BoundsResolver.centerOf(requireBounds(node)), ClickTargeting.defaultSettle())
    }

    private fun clickAtBounds(node: Node, bounds: Bounds) {
        dispatcher.markAt(node, BoundsResolver.centerOf(bounds), nonStableKinds)
    }

    companion object {
        /**
         * Every settle kind except STABLE, used by the second probe in respond.
         */
        private val nonStableKinds = ClickTargeting.all() - SettleState.STABLE
    }
}
