/*
 * Runs the ui_drag tool by resolving two addresses, refusing ends that cannot be dragged and
 * scrolling diagram ends into view. It then hands a DragSession to the injected InputDispatcher
 * and answers with a UiDragResult. performSession resolves each end through resolveEnd, requires
 * both in one scene, and resolves both again when a scroll moved them before marking their anchor
 * points. A refused drag-and-drop becomes an UNSUPPORTED error carrying the refusal's suggestions,
 * and any other exception goes through ToolErrors. The SettledRunner hooks return the injected
 * objects, and perform copies the outcome's waiting fields into a result.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.failure.Unsupported
import com.alravia.dbschema.ai.mcp.puppet.tool.DragTransferMode
import com.alravia.dbschema.ai.mcp.puppet.tool.UiDragArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiDragResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowsChanged
import java.util.Locale
import javafx.geometry.Point2D

/**
 * The collaborators cover resolution, target checks, dragging, scrolling and idle waiting; context
 * is used here only to label windows in error text.
 */
internal class UiDragTool(
    val context: WindowRegistry,
    private val sceneSupplier: () -> ActionContext,
    private val addressResolver: AddressResolver,
    private val clickTargeting: ClickTargeting,
    private val dragPerformer: InputDispatcher,
    private val windowsObserver: InputContext,
    private val scrollPlanner: DiagramScroller,
    private val idleWaiter: IdleWaiter,
) : SettledRunner<UiDragArguments, UiDragResult> {
    override val name: String = "ui_drag"

    override val extraFrames: Int = 2

    /**
     * reportBugHint from the companion is interpolated here, so the address this text names
     * matches the one checkSameWindow's hint gives.
     */
    override val description: String = "Drags with the primary button from one address to another, in any address form. The source decides the kind: " +
            "PLAIN, a press-drag-release, or DRAG_AND_DROP, a platform drag-and-drop, as every diagram drag is (moving a table; a column onto another for a " +
            "foreign key), and a tree row's, a History statement's or a CSV row's. modifiers are held for the whole drag and pick the mode that a drag-and-drop " +
            "proposes, as the platform does: MOVE with none; COPY with CTRL and LINK with CTRL+SHIFT on Windows and Linux, COPY with ALT and LINK with " +
            "ALT+META on macOS. The target settles on a mode that both sides take, and transferMode is the mode that the drop completed with. Both ends must " +
            "be in one window. Files cannot be dropped from another application: Report a Bug takes them through $reportBugHint. A covered, hidden, disabled " +
            "or clipped end is NOT_ACTIONABLE before anything is pressed. A diagram element whose click point the pane does not show is scrolled into view " +
            "first, both ends of one diagram together, and scrolledIntoView says so; two farther apart than the pane shows are refused. A drag-and-drop, which " +
            "JavaFX starts only from the real pointer, is handed over to JavaFX's Robot; where the Robot cannot move the pointer, it is UNSUPPORTED. A " +
            "drop that waits under a window it opened answers once the window shows, with windows.blockedOn set. Menu items and text positions are " +
            "refused. Then waits up to 2000 ms for the app to go idle, " +
            "and answers idle, the windows showing, and openedWindowTree for a window it opened; an alert's entry carries its message, up to 500 characters"

    /**
     * createSession, pacer and frameClock hand back the injected objects unchanged; since
     * performSession drags through pacer(), dragPerformer is what performs the drag.
     */
    override fun createSession() = sceneSupplier

    override fun pacer() = dragPerformer

    override fun frameClock() = windowsObserver

    /**
     * Settling is asked for when either address carries a target; with both targets null it is
     * not.
     */
    override fun needsSettle(arguments: UiDragArguments) =
        arguments.from.target != null || arguments.to.target != null

    /**
     * Keeps kind, transferMode and scrolledIntoView from the drag's result, and replaces windows,
     * idle, pending and openedWindowTree with the outcome's values.
     */
    override fun perform(
        result: UiDragResult,
        outcome: ToolOutcome,
    ) = result.copy(
        windows = outcome.windows,
        idle = outcome.idle,
        pending = outcome.pending,
        openedWindowTree = outcome.openedWindowTree,
    )

    /**
     * Builds a result that carries only the changed windows, with every other field left at its
     * default.
     */
    override fun performOnChange(
        arguments: UiDragArguments,
        changed: WindowsChanged,
    ) = UiDragResult(windows = changed)

    override fun performSession(
        arguments: UiDragArguments,
        actionContext: ActionContext,
    ): UiDragResult {
        // The target end is resolved relative to the source end.
        val resolvedSource = resolveEnd(arguments.from, "from", null)
        val resolvedTarget = resolveEnd(arguments.to, "to", resolvedSource)
        // Checked before any scroll, so ends in two windows fail without moving either pane.
        checkSameWindow(resolvedSource, resolvedTarget)

        val scrolled = scrollsIntoView(resolvedSource, resolvedTarget, arguments)

        val source: WindowCaptureTarget
        val target: WindowCaptureTarget
        if (scrolled) {
            // A scroll moved the ends, so both are resolved again.
            source = resolveEnd(arguments.from, "from", null)
            // Source first again, so the target is once more resolved relative to the fresh
            // source.
            target = resolveEnd(arguments.to, "to", source)
        } else {
            source = resolvedSource
            target = resolvedTarget
        }

        // Anchors come from the final resolution, after any scroll, so the points follow where the
        // nodes now lie.
        val from = source.resolveAnchor()
        val to = target.resolveAnchor()
        // Both ends are checked before anything is pressed.
        clickTargeting.markAt(source.node, from, nonStableKinds)
        clickTargeting.markAt(target.node, to, nonStableKinds)
        // The host comes from the source end, and its scene root is where topmostAncestor picks
        // nodes during the drag. checkSameWindow has already put the target in the same scene.
        val host = NodeLocator.locate(source, from, clickTargeting)
        val window = host.scene.root
        // Takes the smaller side of each end's bounds; an end 120 wide and 24 high gives 24.
        val sourceBounds = minOf(source.bounds.width, source.bounds.height)
        val targetBounds = minOf(target.bounds.width, target.bounds.height)
        // A null modifiers list becomes an empty set, and duplicates collapse, so each modifier is
        // held once.
        val session =
            DragSession(
                sourceRoot = host,
                from = from,
                to = to,
                sourceBounds = sourceBounds,
                targetBounds = targetBounds,
                topmostAncestor = { point: Point2D -> clickTargeting.pickNode(window, point) },
                heldModifiers = arguments.modifiers.orEmpty().toSet(),
            )
        val outcome =
            try {
                // The idle waiter travels with the session into the drag.
                pacer().drag(session, idleWaiter)
            } catch (refused: DragAndDropRefused) {
                // Caught ahead of the general Exception clause, so a refused drag-and-drop becomes
                // UNSUPPORTED rather than a generic tool error.
                throw unsupportedDnDError(refused, source)
            } catch (e: Exception) {
                // Every other exception, including ones thrown while dragging, is converted by
                // ToolErrors.toToolException.
                throw ToolErrors.toToolException(e)
            }
        // transferMode maps the outcome's mode by constant name, so valueOf throws
        // IllegalArgumentException for a name DragTransferMode lacks. scrolledIntoView is true or
        // null, never false. idle, pending and openedWindowTree stay unset here and are filled by
        // perform.
        return UiDragResult(
            kind = outcome.kind,
            transferMode = outcome.mode?.let { mode -> DragTransferMode.valueOf(mode.name) },
            scrolledIntoView = scrolled.takeIf { it },
            windows = actionContext.windowsChanged(),
        )
    }

    /** Resolves one end for ACT and refuses menu items and text positions, then settles the end's node and resolves
     * it again, refusing a tab or table column with no header built. */
    private fun resolveEnd(
        endpoint: Address,
        side: String,
        after: WindowCaptureTarget?,
    ): WindowCaptureTarget {
        val settled = addressResolver.resolve(endpoint, AccessMode.ACT, after)
        checkNotMenuOrText(settled, side)
        // The settle aims at the center of the first resolution's bounds. The address is then
        // resolved again, so the returned target reflects the node after settling.
        clickTargeting.markAt(settled.node, BoundsResolver.centerOf(settled.bounds), ClickTargeting.defaultSettle())
        val target = addressResolver.resolve(endpoint, AccessMode.ACT, after)
        // The header check looks at the second resolution, not the one taken before settling.
        checkHeaderBuilt(target, side)
        return target
    }

    private fun checkNotMenuOrText(
        target: WindowCaptureTarget,
        side: String,
    ) {
        // Only menu items and text-editor positions are refused; every other target kind passes.
        when (target.target) {
            is MenuItemTarget2 ->
                throw ToolErrors.failure(
                    "the $side of tool \"ui_drag\" names the menu item \"${target.name}\", and a menu is never " +
                        "clicked or dragged: on macOS the menu bar is the desktop's and outside the scene; invoke " +
                        "the item by its id with ui_invoke_action",
                )

            is ModelTarget ->
                throw ToolErrors.failure(
                    "the $side of tool \"ui_drag\" names a position in the text editor \"${target.name}\", which a " +
                        "drag cannot aim at; a text address with a selection selects a range without a drag, as " +
                        "ui_type_text applies it",
                )

            else -> {}
        }
    }

    /** Refuses a tab or table column whose header has not been built, since there is nothing on screen to drag. */
    private fun checkHeaderBuilt(
        target: WindowCaptureTarget,
        side: String,
    ) {
        // A null content is read as no header being built; any target other than a tab or table
        // column passes unchecked.
        when (val position = target.target) {
            is TabTarget ->
                if (position.content == null) {
                    throw ToolErrors.failure(
                        "the $side of tool \"ui_drag\" names the tab \"${target.name}\", and its pane has built " +
                            "no header for it, so there is nothing on screen to drag",
                    )
                }

            is TableColumnTarget ->
                if (position.content == null) {
                    throw ToolErrors.failure(
                        "the $side of tool \"ui_drag\" names the table column \"${target.name}\", and its view has " +
                            "built no header for it, so there is nothing on screen to drag",
                    )
                }

            else -> {}
        }
    }

    /** Refuses ends that lie in different scenes. */
    private fun checkSameWindow(
        source: WindowCaptureTarget,
        target: WindowCaptureTarget,
    ) {
        // Equal scenes mean one window; otherwise the error names both windows through
        // context.labelOf.
        if (source.node.scene == target.node.scene) return
        // The Report a Bug hint is added only when the target sits in the window whose id is
        // technical-support.
        val hint =
            if (target.windowInfo.id == "technical-support") {
                "; Report a Bug takes a file through its link for adding one, $reportBugHint, which " +
                    "ui_click clicks"
            } else {
                ""
            }
        throw ToolErrors.failure(
            "tool \"ui_drag\" drags inside one window, and its from \"${source.name}\" is in the window " +
                "${context.labelOf(source.windowInfo)} while its to \"${target.name}\" is in the window " +
                "${context.labelOf(target.windowInfo)}: a drag-and-drop between windows is beyond what the " +
                "puppet can make$hint",
        )
    }

    /** Scrolls diagram ends into view; two ends of one diagram scroll together, and are refused where the pane
     * cannot show both. Answers whether anything scrolled. */
    private fun scrollsIntoView(
        source: WindowCaptureTarget,
        target: WindowCaptureTarget,
        arguments: UiDragArguments,
    ): Boolean {
        val sourcePane = isScrollable(source)
        val targetPane = isScrollable(target)
        // With neither end scrollable, nothing moves and false leads performSession to keep the
        // first resolution.
        if (!sourcePane && !targetPane) return false

        val sourceItem = source.target as? ItemTarget
        val targetItem = target.target as? ItemTarget
        // Both ends on the canvas of one diagram source, compared by identity, take the joint
        // path. This holds even if only one of them is scrollable, and canShowBoth must pass
        // before any scroll.
        if (
            sourceItem != null &&
            targetItem != null &&
            sourceItem.source === targetItem.source &&
            sourceItem.item.isOnCanvas &&
            targetItem.item.isOnCanvas
        ) {
            if (!scrollPlanner.canShowBoth(sourceItem.source, sourceItem.item, targetItem.item)) {
                throw farApartError(sourceItem, targetItem, source.name)
            }
            // source.name is passed as the diagram's name, the same name farApartError puts in its
            // message.
            return scrollPlanner.scrollBothIntoView(sourceItem.source, source.name, sourceItem.item, targetItem.item)
        }

        // Each scrollable end scrolls on its own. The scroll call sits left of ||, so the target
        // still scrolls after the source did, and true stays once either scrolled.
        var scrolled = false
        if (sourcePane) scrolled = scrollPlanner.scrollIntoView(source, arguments.from) || scrolled
        if (targetPane) scrolled = scrollPlanner.scrollIntoView(target, arguments.to) || scrolled
        return scrolled
    }

    private fun farApartError(
        source: ItemTarget,
        target: ItemTarget,
        tab: String,
    ): ToolCallException {
        val fromName = describeEnd(source)
        val toName = describeEnd(target)
        // Formats with two decimals under Locale.ROOT, so a zoom of 0.5 reads 0.50 with a dot
        // whatever the default locale.
        val zoom = String.format(Locale.ROOT, "%.2f", source.source.zoom)
        return ToolErrors.failure(
            "$fromName and $toName of the diagram \"$tab\" lie farther apart than the pane shows at zoom " +
                "$zoom, so no scroll shows both and nothing was dragged; zoom the diagram out until both show, " +
                "or move a table in steps whose ends show at once",
        )
    }

    /** Whether [target] is a diagram item whose pane can scroll it into view. */
    private fun isScrollable(target: WindowCaptureTarget): Boolean {
        val item = target.target as? ItemTarget ?: return false
        // The item must be on the canvas and the pane able to scroll it; any non-item target
        // answers false.
        return item.item.isOnCanvas && DiagramScrollability.canScroll(item)
    }

    private fun describeEnd(item: ItemTarget): String {
        // Lowercases under Locale.ROOT, so a kind constant such as TABLE on an element named
        // orders reads: the table "orders".
        val kind = item.item.kind.name.lowercase(Locale.ROOT)
        return "the $kind \"${item.item.element.name}\""
    }

    /** The UNSUPPORTED error for a drag-and-drop this instance cannot perform. */
    private fun unsupportedDnDError(
        refused: DragAndDropRefused,
        source: WindowCaptureTarget,
    ): ToolCallException {
        // Joins the refusal's own message with why a plain drag is no fallback. The structured
        // part is an Unsupported value encoded by JsonCodec, whose suggestion list is empty when
        // the refusal has none.
        val message =
            "cannot perform a drag-and-drop on this instance: " +
                "${refused.failure.message}; a plain drag would not reach " +
                "\"${source.name}\", because its DRAG_DETECTED handler starts a platform drag-and-drop"
        return ToolCallException(
            message,
            JsonCodec.encode(
                Unsupported.serializer(),
                Unsupported(suggestion = refused.failure.suggestions ?: emptyList()),
            ),
        )
    }

    /**
     * Both values are computed once, when the companion is initialized. nonStableKinds is what
     * both ends are marked with just before the drag, while resolveEnd settles each end with
     * ClickTargeting.defaultSettle().
     */
    companion object {
        /** The address of Report a Bug's link for adding a file. */
        private val reportBugHint: String = toJson("technical-support addAttachment")

        /** Every stimulable state but STABLE. */
        private val nonStableKinds: Set<SettleState> = ClickTargeting.all() - SettleState.STABLE
    }
}
