/*
 * Turns an Address into a WindowCaptureTarget, which carries the window, the node to act on, a
 * label, the kind of action, the screen bounds, a click point and, for some targets, an error to
 * raise later. resolve picks a path by the kind of target in the address. Most paths call
 * resolveSingle, which asks findCandidates (built on findNodesByAddress and WindowSearch) for
 * matches, demands exactly one and checks access on its window. Docked tab headers and their
 * buttons are found through findDockedPane instead. Failures are thrown as ToolCallException with
 * a JSON NotFound, Ambiguous or NotActionable payload listing real addresses, and the
 * reportAmbiguous callback is told of repeated matches before an ambiguity error is thrown.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart
import com.alravia.dbschema.ai.mcp.puppet.failure.Ambiguous
import com.alravia.dbschema.ai.mcp.puppet.failure.NotActionable
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole
import javafx.geometry.Point2D
import javafx.scene.Node
import javafx.scene.Parent
import javafx.scene.control.Cell
import javafx.scene.control.Labeled
import javafx.scene.control.SplitMenuButton
import javafx.scene.control.TableColumnBase
import javafx.scene.control.TableView
import javafx.scene.control.TitledPane
import javafx.scene.control.TreeTableView
import javafx.scene.web.WebView
import javafx.stage.Window
import netscape.javascript.JSException
import java.util.Collections
import java.util.IdentityHashMap

/**
 * The constructor takes the window registry, the access checker, a cell locator for table and list
 * cells, a click resolver for diagram elements, and a callback that gets one MenuPathStep for each
 * window and label pair that matched more than once.
 */
class AddressResolver(
    private val windows: WindowRegistry,
    private val accessChecker: AccessChecker,
    private val cellResolver: CellLocator,
    private val clickResolver: ClickAddressResolver,
    private val reportAmbiguous: (List<MenuPathStep>) -> Unit
) {
    /**
     * The recorded target is used only for diagram elements; every other branch ignores it.
     */
    fun resolve(address: Address, access: AccessMode, recorded: WindowCaptureTarget? = null): WindowCaptureTarget =
        when (val surface = address.target) {
            is CellTarget -> resolveTable(
                surface,
                access
            )

            is EditorPositionTarget -> resolveTextEditor(
                surface,
                access
            )

            is WebElementTarget -> resolveWebView(
                surface,
                access
            )

            is DiagramElementTarget -> resolveDiagramPart(surface, access, recorded)
            is NodeIdTarget -> when (surface.part) {
                // With no part the id names a node as it stands. TAB, MENU and CLOSE go to a
                // docked pane's tab header, and ARROW goes to the arrow of a split button.
                null -> resolveNode(surface.id, access)
                NodePart.TAB -> resolveTab(surface.id, access)
                NodePart.MENU -> resolveDockedPart(
                    surface.id,
                    AddressPart.MENU,
                    access
                )
                NodePart.CLOSE -> resolveDockedPart(
                    surface.id,
                    AddressPart.CLOSE,
                    access
                )
                NodePart.ARROW -> resolveSplitArrow(surface.id, access)
            }
        }

    /**
     * When nothing matches, the not-found error also gets dockTabHint's advice. A DiagramNode is
     * used as it is, and a DiagramContainer only through its diagram. A container with a null
     * diagram, or any other node, fails with a list of the panes that are on screen.
     */
    fun resolvePane(id: String, access: AccessMode): WindowTarget {
        val resolved = resolveSingle(id, access) { dockTabHint(id) }
        return when (val anchor = requireNode(resolved, id, "a diagram pane")) {
            is DiagramNode ->
                WindowTarget(resolved.window, anchor, resolved.match.toIdPath())
            is DiagramContainer ->
                WindowTarget(
                    resolved.window,
                    anchor.diagram
                        ?: throw diagramPaneError(id, anchor),
                    resolved.match.toIdPath()
                )
            else -> throw diagramPaneError(id, anchor)
        }
    }

    // A pane id that belongs to a dock tab not selected: the pane exists but is off screen.
    private fun dockTabHint(segment: String): String? {
        // Only the last word is looked up among the dock headers, so for "main pane1" the header
        // id is "pane1". The hint then repeats the whole segment as a TAB address.
        val id = segment.split(" ").last()
        if (!DockLookup.containsHeaderWithId(windows, id)) return null
        return "a diagram pane whose dock tab is not selected is not on screen; select it first through the address " +
                toJson(segment, AddressPart.TAB)
    }

    /**
     * One thing on screen can be reported twice: once as a menu item and once as the node that
     * draws it. Plain-node hits are dropped when their node is one that a menu-item hit already
     * resolves to.
     */
    fun findNodesByAddress(segment: String): List<WindowMatch> {
        val all = WindowSearch.findEverywhere(segment, windows.showingWindows())

        // Nodes that already answer as menu items are not reported a second time as plain nodes.
        val popupTargets: MutableSet<Node> = Collections.newSetFromMap(IdentityHashMap<Node, Boolean>())
        // The set uses identity, so two different nodes are never merged just because equals
        // treats them as the same.
        all.filter { it.match is MenuItemTarget3 }.forEach { hit ->
            NodeLocator.findNode(hit)?.let { popupTargets.add(it) }
        }

        // Hits that are not plain nodes are always kept; a plain-node hit is dropped only when its
        // node is already in the set.
        return all.filter { hit ->
            val source = hit.match
            val node = (source as? NodeTarget2)?.node
            !(node != null && popupTargets.contains(node))
        }
    }

    /**
     * For "main save" the whole segment is tried first. Only when that finds nothing, and "main"
     * is the id of a showing window, is "save" searched again, and only hits in those windows are
     * kept.
     */
    fun findCandidates(segment: String): List<WindowMatch> {
        val automation = findNodesByAddress(segment)
        if (automation.isNotEmpty()) return narrowToSameWindow(segment, automation)

        // The first word may name a window, the rest the thing inside it.
        val words = splitWords(segment)
        // A one-word segment cannot carry a window prefix, so the empty result stands.
        if (words.size < 2) return automation
        val scopeWindows = windows.showingWindows().filter { windows.idOf(it) == words.first() }
        if (scopeWindows.isEmpty()) return automation

        val rest = words.drop(1).joinToString(" ")
        val inScope = findNodesByAddress(rest).filter { hit -> scopeWindows.any { it === hit.window } }
        return narrowToSameWindow(rest, inScope)
    }

    /**
     * Keeps only the candidates whose description, split into words without '#', equals the
     * segment's words exactly. For example "#bar save" gives [bar, save]. If no candidate matches
     * exactly, all of them are returned, and lists of fewer than two are returned untouched.
     */
    fun narrowToSameWindow(segment: String, candidates: List<WindowMatch>): List<WindowMatch> {
        val words = splitWords(segment)
        if (candidates.size < 2) return candidates

        val sameContainer = candidates.filter { splitWords(describeTarget(it)) == words }
        return if (sameContainer.isNotEmpty()) sameContainer else candidates
    }

    /**
     * The fallback hint is computed only when nothing matched. With several matches the repeated
     * ones are reported before the ambiguity error is thrown. Access is checked only on the single
     * window that is left.
     */
    private fun resolveSingle(segment: String, access: AccessMode, fallback: () -> String? = { null }): WindowMatch {
        val candidates = findCandidates(segment)
        if (candidates.isEmpty())
            throw notFoundError(segment, fallback())
        if (candidates.size > 1) {
            reportAmbiguousMatches(segment, candidates.map { it.window to describeTarget(it) })
            throw ambiguousError(segment, candidates.map(::describeResult))
        }
        val hit = candidates.single()
        accessChecker.check(hit.window, access)
        return hit
    }

    /**
     * The node found here only supplies the bounds and the click point. The action comes from the
     * kind of match, and tabs and columns keep the node they resolve to, which may be null.
     */
    private fun resolveNode(segment: String, access: AccessMode): WindowCaptureTarget {
        val hit = resolveSingle(segment, access)
        val node = NodeLocator.findNodeOrFallback(hit)
        val action = when (val source = hit.match) {
            is NodeTarget2 -> ContentNodeTarget(source.node)
            is MenuItemTarget3 -> MenuItemTarget2(source.menuItem, source.sourceNode)
            is TabTarget2 -> TabTarget(source.tab, source.tabPane, NodeLocator.findNode(hit))
            is ColumnTarget -> TableColumnTarget(source.column, source.sourceNode, NodeLocator.findNode(hit))
        }
        val bounds = BoundsResolver.boundsOf(node)
        return newResult(hit.window, node, describeTarget(hit), action, bounds, clickPointOf(node, bounds))
    }

    // A titled pane is clicked on its title, a split button left of its arrow; anything else in its middle.
    private fun clickPointOf(node: Node, bounds: Bounds): Point2D =
        when (node) {
            is TitledPane -> NodeLocator.findTitleNode(node)?.let {
                // A titled pane is aimed at the center of its title node. For a split button the
                // bounds are cut off where the arrow begins: with the button at x 100, width 80,
                // and the arrow at x 160, the width becomes 60 and the point falls at x 130. A
                // missing title or arrow, or an arrow that does not lie to the right of the
                // button's left edge, falls back to the center.
                BoundsResolver.centerOf(BoundsResolver.boundsOf(it))
            }
            is SplitMenuButton -> NodeLocator.findArrowButton(node)?.let { arrow ->
                (BoundsResolver.boundsOf(arrow).x - bounds.x)
                    .takeIf { it > 0.0 }
                    ?.let { BoundsResolver.centerOf(bounds.copy(width = it)) }
            }
            else -> null
        } ?: BoundsResolver.centerOf(bounds)

    /**
     * A tab is clicked at the center of its header. The label joins the header's id path with the
     * last word of the segment.
     */
    private fun resolveTab(segment: String, access: AccessMode): WindowCaptureTarget {
        val (window, header) = findDockedPane(segment, AddressPart.TAB, access)
        val id = segment.split(" ").last()
        return newResult(window, header, describeWithId(header, id), NodeTarget(header), BoundsResolver.boundsOf(header))
    }

    /**
     * Three checks run in turn: the match must be a plain node, that node must be a
     * SplitMenuButton, and its skin must have built the arrow. The result aims at the arrow, while
     * SplitMenuTarget keeps the button as well.
     */
    private fun resolveSplitArrow(segment: String, access: AccessMode): WindowCaptureTarget {
        val hit = resolveSingle(segment, access)
        val node = requireNode(hit, segment, "a split button, whose arrow the part ${AddressPart.ARROW} names")
        val split = node as? SplitMenuButton
            ?: throw wrongKindError<SplitMenuButton>(
                "\"$segment\" names a ${ClassNames.describe(node.javaClass)}, and only a split button has the arrow the part ${AddressPart.ARROW} names",
                "$segment (part ${AddressPart.ARROW})"
            )
        val arrow = NodeLocator.findArrowButton(split)
            ?: throw ToolErrors.error(
                "\"$segment\" names a split button whose skin has built no arrow yet, so there is nothing on screen to click"
            )
        return newResult(
            hit.window, arrow, hit.match.toIdPath(),
            SplitMenuTarget(split, arrow),
            BoundsResolver.boundsOf(arrow)
        )
    }

    // Resolved against the header and nothing else: the pane's content behind it
    // is no part of the address.
    private fun resolveDockedPart(segment: String, part: AddressPart, access: AccessMode): WindowCaptureTarget {
        // MENU resolves to the header's context button and CLOSE to its close button; if the
        // header shows no such button, the call fails.
        val (window, header) = findDockedPane(segment, part, access)
        val id = segment.split(" ").last()
        val button = if (part == AddressPart.MENU)
            DockLookup.findContextButton(header)
                ?: throw ToolErrors.error(
                    "the dock leaf holding the docked pane \"$segment\" shows no \u2261 button, so there is no menu to open"
                )
        else
            DockLookup.findCloseButton(header)
                ?: throw ToolErrors.error(
                    "the docked pane \"$segment\" cannot be closed: its header shows no \u2715 button"
                )
        val label = describeWithId(header, id)

        // The close button of a pane not selected is hidden somewhere along its parents.
        val hidden = part == AddressPart.CLOSE && !DockLookup.isSelectedHeader(header) &&
                generateSequence(button) { it.parent }.any { !it.isVisible }
        // The error is not thrown here: the target is still returned with its bounds, and the
        // lambda is left for the caller to invoke.
        val error: (() -> ToolCallException)? = if (hidden) ({ closeHiddenError(segment, label) }) else null

        val bounds = BoundsResolver.boundsOf(button)
        return WindowCaptureTarget(
            window,
            windows.describe(window),
            button,
            label,
            ContentNodeTarget(button),
            bounds,
            BoundsResolver.centerOf(bounds),
            error,
        )
    }

    // The id is the last word of the segment; the words before it are ids of
    // containers that scope the search.
    private fun findDockedPane(segment: String, part: AddressPart, access: AccessMode): Pair<Window, Node> {
        // For "main tabs pane1" the id is "pane1" and the scope is the CSS descendant selector
        // "#main #tabs". With no scope words the search starts at each scene root.
        val words = segment.split(" ")
        val id = words.last()
        val scope = words.dropLast(1).joinToString(" ") { "#$it" }
        val found = mutableListOf<Pair<Window, Node>>()
        // Nested containers that both match the scope would yield the same header twice; this
        // identity set counts each header only once.
        val seen: MutableSet<Node> = Collections.newSetFromMap(IdentityHashMap<Node, Boolean>())
        for (window in windows.showingWindows()) {
            val root = window.scene?.root ?: continue
            val containers = if (scope.isEmpty()) listOf(root)
            else root.lookupAll(scope).filterIsInstance<Parent>()
            for (container in containers) {
                for (header in DockLookup.findHeaders(container, id)) {
                    if (seen.add(header)) found.add(window to header)
                }
            }
        }

        val askedFor = "$segment (part $part)"
        if (found.isEmpty()) {
            // When no header matches, the ordinary node matches for the same segment are named in
            // the payload.
            val near = findNodesByAddress(segment).map(::describeResult)
            throw ToolCallException(
                "no docked pane on screen has the id \"$segment\", so it has no tab header" +
                        (if (near.isEmpty()) "" else "; what answers to the id instead: ${near.joinToString()}"),
                JsonCodec.encode(NotFound.serializer(), NotFound(selector = askedFor, candidates = near))
            )
        }
        // Two or more headers make the address ambiguous: repeated labels are reported, then each
        // header is listed with its window address.
        if (found.size > 1) {
            reportAmbiguousMatches(askedFor, found.map { (window, header) -> window to describeWithId(header, id) })
            throw ambiguousError(
                askedFor,
                found.map { (window, header) -> "${addressOf(window)} ${describeWithId(header, id)}" }
            )
        }
        val pair = found.single()
        accessChecker.check(pair.first, access)
        return pair
    }

    /**
     * The trim removes the leading space when the header's id path is empty.
     */
    private fun describeWithId(node: Node, id: String): String =
        "${NodeTarget2(node).toIdPath()} #$id".trim()

    /**
     * The container must be a plain node. The cell locator does the row and column lookup, and its
     * argument, state and ambiguity exceptions are turned into tool errors.
     */
    private fun resolveTable(target: CellTarget, access: AccessMode): WindowCaptureTarget {
        val hit = resolveSingle(target.id, access)
        val container = requireNode(
            hit,
            target.id,
            "a TableView, TreeTableView, ListView or TreeView"
        )

        val address = target.cell
        // In a TableView or TreeTableView a row alone does not name one cell, so CONTROL needs a
        // column there. Lists and trees are exempt from this check.
        if (target.part == CellPart.CONTROL && address.columnId == null && (container is TableView<*> || container is TreeTableView<*>))
            throw tableRowError(target, container)

        val located = try {
            cellResolver.findCell(container, address)
        } catch (e: IllegalArgumentException) {
            throw cellNotFound(target, container, e)
        } catch (e: IllegalStateException) {
            throw cellNotFound(target, container, e)
        } catch (e: AmbiguousPathException) {
            throw cellAmbiguous(target, e)
        }

        // With CONTROL the cell is only a step toward the control it draws; without it the cell
        // and its value are the target.
        if (target.part == CellPart.CONTROL) return resolveCellControl(hit, target, located.cell)

        return newResult(
            hit.window, located.cell, hit.match.toIdPath(),
            CellTarget2(located.cell, located.value),
            BoundsResolver.boundsOf(located.cell)
        )
    }

    /**
     * CellControls.find must return exactly one node. With none the caller is told to act on the
     * cell itself, and with several each is described so that one can be picked by coordinates
     * instead.
     */
    private fun resolveCellControl(hit: WindowMatch, target: CellTarget, cell: Cell<*>): WindowCaptureTarget {
        val controls = CellControls.find(cell)
        val askedFor = "${describeCell(target)} (part ${AddressPart.CONTROL})"
        val node =
            when (controls.size) {
                0 -> throw ToolCallException(
                    "${describeCell(target)} draws no control that is shown and enabled, so the part ${AddressPart.CONTROL} names nothing; act on the cell itself, without the part",
                    JsonCodec.encode(
                        NotFound.serializer(),
                        NotFound(selector = askedFor, candidates = emptyList())
                    )
                )
                1 -> controls.single()
                else -> {
                    val described = controls.map(::describeControl)
                    throw ToolCallException(
                        "${describeCell(target)} draws ${controls.size} controls, which the part ${AddressPart.CONTROL} cannot tell apart; click one through x and y on the cell instead: "
                                + described.joinToString(),
                        JsonCodec.encode(
                            Ambiguous.serializer(),
                            Ambiguous(selector = askedFor, candidates = described)
                        )
                    )
                }
            }

        return newResult(
            hit.window, node, hit.match.toIdPath(),
            ContentNodeTarget(node),
            BoundsResolver.boundsOf(node)
        )
    }

    /**
     * Builds the role name, then " #id" when the id is not blank, then the quoted text for a
     * Labeled with text. A button with id ok and text OK reads as its role name followed by ` #ok
     * "OK"`.
     */
    private fun describeControl(node: Node): String {
        val id = node.id?.takeIf { it.isNotBlank() }?.let { " #$it" } ?: ""
        val text = (node as? Labeled)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        return SceneRole.Companion.roleOf(node).name + id + text
    }

    /**
     * The table's column ids are offered both in the message and as the NotFound candidates.
     */
    private fun tableRowError(target: CellTarget, container: Node): ToolCallException {
        val columns = columnIds(container)
        return ToolCallException(
            "${describeCell(target)} names a row of a table, and the part ${AddressPart.CONTROL} names the control that one cell of a row draws; add the column of that cell beside the row" +
                    (if (columns.isEmpty()) "" else ", one of ${columns.joinToString()}"),
            JsonCodec.encode(
                NotFound.serializer(),
                NotFound(selector = "${describeCell(target)} (part ${AddressPart.CONTROL})", candidates = columns)
            )
        )
    }

    /**
     * Column groups are walked into, and columns with no id are left out. Any container that is
     * not a table or tree table gives an empty list.
     */
    private fun columnIds(container: Node): List<String> =
        flattenColumns(
            when (container) {
                is TableView<*> -> container.columns
                is TreeTableView<*> -> container.columns
                else -> emptyList()
            }
        ).mapNotNull { it.id }

    /**
     * The node must be a CodeEditor, and the position is checked against its text before a result
     * is built.
     */
    private fun resolveTextEditor(target: EditorPositionTarget, access: AccessMode): WindowCaptureTarget {
        val hit = resolveSingle(target.id, access)
        val node = requireNode(hit, target.id, "a text editor")
        val editor = node as? CodeEditor
            ?: throw wrongKindError<CodeEditor>(
                "\"${target.id}\" names a ${ClassNames.describe(node.javaClass)}, not a text editor",
                target.id
            )

        checkTextPosition(editor, target)

        return newResult(
            hit.window, editor, hit.match.toIdPath(),
            ModelTarget(editor, target.position),
            BoundsResolver.boundsOf(editor)
        )
    }

    /**
     * A selector the page's script engine rejects and a selector that matches nothing become
     * separate errors. The bounds are those of the matched element, not of the whole web view.
     */
    private fun resolveWebView(target: WebElementTarget, access: AccessMode): WindowCaptureTarget {
        val hit = resolveSingle(target.id, access)
        val node = requireNode(hit, target.id, "a web view")
        val view = node as? WebView
            ?: throw wrongKindError<WebView>(
                "\"${target.id}\" names a ${ClassNames.describe(node.javaClass)}, not a web view",
                target.id
            )

        val found = try {
            WebElementLocator.findElement(view, target.selector)
        } catch (e: JSException) {
            throw ToolErrors.error(
                "the document of \"${target.id}\" rejects the selector \"${target.selector}\": ${e.message}"
            )
        }
        if (found == null)
            throw ToolCallException(
                "nothing in the document of \"${target.id}\" matches the selector \"${target.selector}\"",
                JsonCodec.encode(
                    NotFound.serializer(),
                    NotFound(selector = target.selector, candidates = emptyList())
                )
            )

        return newResult(
            hit.window, view, hit.match.toIdPath(),
            WebViewTarget(view, found),
            Bounds(
                x = found.screenBounds.minX,
                y = found.screenBounds.minY,
                width = found.screenBounds.width,
                height = found.screenBounds.height
            )
        )
    }

    // A recorded location is reused only when it was taken on the same pane.
    private fun resolveDiagramPart(target: DiagramElementTarget, access: AccessMode, recorded: WindowCaptureTarget?): WindowCaptureTarget {
        // A recorded click location is passed on only when its ItemTarget points at this very pane
        // config, compared by identity. Otherwise the click resolver works without it.
        val pane = resolvePane(target.id, access)
        val recordedAim: ClickTarget? = (recorded?.target as? ItemTarget)
            ?.takeIf { record -> record.source === pane.config }
            ?.item

        val location = clickResolver.resolve(pane.config, target.element, recordedAim)

        // A location that is not clickable still gives a target. The NotActionable error is left
        // as a lambda for the caller.
        val error: (() -> ToolCallException)? =
            if (location.clickable) null else ({ notClickableError(location, target, pane) })
        return WindowCaptureTarget(
            pane.window,
            windows.describe(pane.window),
            pane.config.canvas(),
            pane.name,
            ItemTarget(pane.config, location),
            location.bounds,
            location.point,
            error,
        )
    }

    private fun notClickableError(
        location: ClickTarget,
        target: DiagramElementTarget,
        pane: WindowTarget,
    ): ToolCallException {
        // The NotActionable payload always gets a reason, even when the location carries none.
        val why = location.reason ?: "the resolver gave no reason"
        return ToolCallException(
            "the ${location.kind.name.lowercase()} \"${location.element.name}\" on \"${target.id}\" was found but cannot be clicked: $why",
            JsonCodec.encode(
                NotActionable.serializer(),
                NotActionable(attribute = "CLICKABLE", target = pane.name, reason = why)
            )
        )
    }

    /** Names the diagram panes on screen, so the failure points at something real. */
    private fun diagramPaneError(id: String, found: Node): ToolCallException {
        // Every pane that listPaneCandidates finds is offered as a candidate, or the message says
        // that none is on screen.
        val panes = listPaneCandidates()
        return ToolCallException(
            "\"$id\" names a ${ClassNames.describe(found.javaClass)}, not a diagram pane" +
                    (if (panes.isEmpty()) "; no diagram pane is on screen" else "; the diagram panes on screen: ${panes.joinToString()}"),
            JsonCodec.encode(
                NotFound.serializer(),
                NotFound(selector = id, candidates = panes)
            )
        )
    }

    /** Addresses of the diagram panes on screen */
    fun listPaneCandidates(): List<String> =
        windows.showingWindows().flatMap { window ->
            val root = window.scene?.root ?: return@flatMap listOf()
            // Walks every node of every showing window. It lists containers, and diagram nodes
            // that are not EmbeddedDiagram, with the window address in front of each.
            root.lookupAll("*")
                .filter { node -> node is DiagramContainer || (node is DiagramNode && node !is EmbeddedDiagram) }
                .map { node -> "${addressOf(window)} ${NodeTarget2(node).toIdPath()}" }
        }

    /** Names every node of the wanted kind on screen, for an address that reached a node of another kind. */
    private inline fun <reified T : Node> wrongKindError(message: String, selector: String): ToolCallException {
        // T is reified so that filterIsInstance can keep the nodes of the wanted type from every
        // showing window as candidates.
        val candidates = windows.showingWindows().flatMap { window ->
            val root = window.scene?.root ?: return@flatMap emptyList<String>()
            root.lookupAll("*").filterIsInstance<T>()
                .map { node -> "${addressOf(window)} ${NodeTarget2(node).toIdPath()}" }
        }
        return ToolCallException(
            message,
            JsonCodec.encode(NotFound.serializer(), NotFound(selector = selector, candidates = candidates))
        )
    }

    /**
     * Only a plain-node match passes. Menu items, tabs and columns fail with a message naming what
     * the segment reached instead.
     */
    private fun requireNode(hit: WindowMatch, segment: String, wanted: String): Node {
        val source = hit.match
        if (source is NodeTarget2) return source.node
        val kind = when (source) {
            is MenuItemTarget3 -> "a menu item"
            is TabTarget2 -> "a tab"
            is ColumnTarget -> "a table column"
            is NodeTarget2 -> "a node"
        }
        throw ToolCallException(
            "\"$segment\" names $kind, not $wanted",
            JsonCodec.encode(NotFound.serializer(), NotFound(selector = segment, candidates = emptyList()))
        )
    }

    /** Walks column groups too, each group before its own columns. */
    private fun flattenColumns(
        columns: List<TableColumnBase<*, *>>
    ): List<TableColumnBase<*, *>> =
        columns.flatMap { listOf(it) + flattenColumns(it.columns) }

    /**
     * Nothing on screen answers to the address. The things nearest to it are named,
     * and [cause] is added when the caller has one.
     */
    private fun notFoundError(segment: String, cause: String?): ToolCallException {
        // With no near ids the message suggests that the target may be an item of a context menu
        // that is closed. A cause from the caller is added at the end.
        val near = nearbyIds(segment)
        val why = if (near.isEmpty())
            "; a context menu's items are found only while the menu is open"
        else
            "; the nearest things that do exist: ${near.joinToString()}"
        return ToolCallException(
            "nothing on screen answers to \"$segment\"$why${if (cause == null) "" else "; $cause"}",
            JsonCodec.encode(
                NotFound.serializer(),
                NotFound(selector = segment, candidates = near)
            )
        )
    }

    private fun describeResult(result: WindowMatch): String {
        // A match that has an owner is marked as a popup of that owner's id path.
        val popup = result.owner?.let { " (a popup of ${NodeTarget2(it).toIdPath()})" } ?: ""
        return "${addressOf(result.window)} ${describeTarget(result)}$popup"
    }

    /**
     * A column is described by its own id path and id. Otherwise the path of the node found for
     * the match is used, with the item's or tab's id added only when it is set and differs from
     * that node's id. A menu item "save" drawn by a node without an id reads as that node's path
     * followed by " #save".
     */
    fun describeTarget(result: WindowMatch): String {
        val source = result.match
        val node = NodeLocator.findNodeOrFallback(result)
        val id = when (source) {
            is NodeTarget2 -> null
            is MenuItemTarget3 -> source.menuItem.id
            is TabTarget2 -> source.tab.id
            is ColumnTarget -> source.column.id
        }
        if (id != null && source is ColumnTarget) return "${source.toIdPath()} #$id".trim()

        val label = NodeTarget2(node).toIdPath()
        return if (id == null || id == node.id) label else "$label #$id".trim()
    }

    /**
     * Goes through the registry's description of the window, which is the same description
     * newResult puts in each target.
     */
    private fun addressOf(window: Window): String =
        windows.labelOf(windows.describe(window))

    /**
     * Splits on runs of whitespace, strips one leading '#' from each word and drops empty words,
     * so "  #a  b " gives [a, b].
     */
    private fun splitWords(segment: String): List<String> =
        segment.trim()
            .split(WHITESPACE)
            .map { it.removePrefix("#") }
            .filter { it.isNotEmpty() }

    /**
     * For a Caret the line counts from 1, since lineText is given line - 1. The column may reach
     * length + 1, just past the last character: on a 10-character line column 11 passes and column
     * 12 fails unless the editor allows virtual space.
     */
    private fun checkTextPosition(editor: CodeEditor, target: EditorPositionTarget) {
        when (val position = target.position) {
            is Caret -> {
                val lines = editor.lineCount()
                if (position.line > lines)
                    throw textError(
                        target,
                        "line ${position.line} is past the end of \"${target.id}\", which has $lines lines"
                    )
                val length = editor.lineText(position.line - 1).length
                if (position.column > length + 1 && !editor.allowsVirtualSpace())
                    throw textError(
                        target,
                        "column ${position.column} is past the end of line ${position.line} of \"${target.id}\", which has $length characters"
                    )
            }

            is Selection -> try {
                // The computed range is thrown away; the conversion runs only so that a bad
                // selection fails here with its own message.
                TextPositions.selectionToRange(position, editor.text())
            } catch (e: IllegalArgumentException) {
                throw textError(target, "in \"${target.id}\", ${e.message}")
            }
        }
    }

    /**
     * The NotFound selector repeats the position in words, with the editor id after it.
     */
    private fun textError(target: EditorPositionTarget, message: String) = ToolCallException(
        message,
        JsonCodec.encode(
            NotFound.serializer(),
            NotFound(
                selector = "${describeTextPosition(target.position)} in \"${target.id}\"",
                candidates = emptyList()
            )
        )
    )

    private fun describeTextPosition(position: TextCursor): String = when (position) {
        is Caret -> "caret line ${position.line}, column ${position.column}"
        is Selection -> "selection from ${position.from} to ${position.to}"
    }

    // The columns are named only when the asked column is none of them.
    private fun cellNotFound(
        target: CellTarget,
        container: Node,
        cause: Exception,
    ): ToolCallException {
        // The table's columns are offered only when the address named a column that is not among
        // their ids. A row that is not found gives no candidates.
        val columns = columnIds(container)
        val column = target.cell.columnId
        val unknownColumn = column != null && !columns.contains(column)
        return ToolCallException(
            "no cell answers to ${describeCell(target)}: ${cause.message}",
            JsonCodec.encode(
                NotFound.serializer(),
                NotFound(
                    selector = describeCell(target),
                    candidates = if (unknownColumn) columns else emptyList()
                )
            )
        )
    }

    /** One [Ambiguous] naming every cell the address could mean. */
    private fun cellAmbiguous(target: CellTarget, e: AmbiguousPathException): ToolCallException =
        ToolCallException(
            "${describeCell(target)} names more than one cell, and no cell address tells them apart: ${e.message}: ${e.candidates.joinToString()}",
            JsonCodec.encode(
                Ambiguous.serializer(),
                Ambiguous(
                    selector = describeCell(target),
                    candidates = e.candidates
                )
            )
        )

    /**
     * Reads as the row's own description, then the column if there is one, then the container id.
     * For example: row description, column "name" of "grid".
     */
    private fun describeCell(target: CellTarget): String {
        val address = target.cell
        val column = address.columnId?.let { ", column \"$it\"" } ?: ""
        return "${address.row.describe()}$column of \"${target.id}\""
    }

    // Only entries that are the same window and the same description more than once are reported.
    private fun reportAmbiguousMatches(segment: String, entries: List<Pair<Window, String>>) {
        // Entries are grouped by the whole window and label pair, so only pairs that repeat give a
        // step, one per pair. Entries that are all different report nothing and the callback is
        // not called.
        val ambiguous = entries.groupBy { it }.filter { it.value.size > 1 }.keys
            .map { (window, label) ->
                MenuPathStep(
                    windows.addressOf(window),
                    "AMBIGUOUS_ADDRESS",
                    segment,
                    label
                )
            }

        if (ambiguous.isNotEmpty()) reportAmbiguous(ambiguous)
    }

    /**
     * The message asks for a container id, which is the scope that findDockedPane and
     * findCandidates understand.
     */
    private fun ambiguousError(segment: String, candidates: List<String>) = ToolCallException(
        "\"$segment\" names more than one thing on screen; narrow it with the id of a container that tells them apart: ${candidates.joinToString()}",
        JsonCodec.encode(
            Ambiguous.serializer(),
            Ambiguous(
                selector = segment,
                candidates = candidates
            )
        )
    )

    // What the last word answers to alone, and what ids differing from it only in case answer to.
    private fun nearbyIds(segment: String): List<String> {
        // The segment is split on single spaces here, not on runs of whitespace as splitWords
        // does. For "main Save" the last word "Save" is looked up alone. Then every id on screen
        // that equals "Save" apart from case, such as "save", is looked up too, and repeated
        // descriptions are removed.
        val words = segment.split(" ")
        val last = words.last()

        val result = mutableListOf<String>()
        if (words.size > 1) {
            findNodesByAddress(last).forEach { result.add(describeResult(it)) }
        }
        val ids = windows.showingWindows().mapNotNull { it.scene?.root }
            .flatMap { root ->
                root.lookupAll("*").mapNotNull { it.id }
            }
        ids.filter { it != last && it.equals(last, true) }.distinct()
            .forEach { id -> findNodesByAddress(id).forEach { result.add(describeResult(it)) } }
        return result.distinct()
    }

    /**
     * Targets built here carry no deferred error, and the click point defaults to the center of
     * the bounds.
     */
    private fun newResult(
        window: Window,
        node: Node,
        label: String,
        action: ResolvedKind,
        bounds: Bounds,
        point: Point2D = BoundsResolver.centerOf(bounds),
    ): WindowCaptureTarget =
        WindowCaptureTarget(window, windows.describe(window), node, label, action, bounds, point)

    /**
     * The advice names the TAB address for the same segment, which selects the pane so that its
     * close button becomes visible.
     */
    private fun closeHiddenError(segment: String, label: String): ToolCallException {
        val reason = "the \u2715 shows on the selected pane's header alone, and \"$segment\" is not selected; select it first through the address " +
                toJson(segment, AddressPart.TAB)
        return ToolCallException(
            "the \u2715 button of the docked pane \"$segment\" fails the VISIBLE check: $reason",
            JsonCodec.encode(
                NotActionable.serializer(),
                NotActionable(attribute = "VISIBLE", target = label, reason = reason)
            )
        )
    }

    companion object {
        /**
         * Matches one or more whitespace characters and is used by splitWords.
         */
        private val WHITESPACE = Regex("""\s+""")
    }
}
