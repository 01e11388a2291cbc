/*
 * Checks that the address names a diagram element, resolves it for acting and asks DiagramScroller
 * to bring it into view. When a scroll happened, it reads the element from the pane again. The
 * answer pairs the match info with the scrolled flag and the clipped windows.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramScrollToArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramScrollToResult
import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo

/** Scrolls a diagram pane so that the element a diagram address names shows, and answers it as diagram_find does. */
class DiagramScrollToTool(
    private val resolver: AddressResolver,
    private val diagrams: ClickAddressResolver,
    private val scroller: DiagramScroller,
    private val clipped: () -> List<WindowInfo>?,
) : Tool2<DiagramScrollToArguments, DiagramScrollToResult> {
    override val name = "diagram_scroll_to"

    override val description =
        "Scrolls the diagram pane so that the element a diagram address names shows, where its click point is out of " +
            "the pane's view; answers the element as diagram_find does, read again after the scroll, and whether the pane " +
            "scrolled. Other address forms are refused: use \"ui_scroll_into_view\""

    override fun respond(arguments: DiagramScrollToArguments): DiagramScrollToResult {
        // The type check comes before resolve, so an address of another form is refused, pointing
        // to ui_scroll_into_view, before any window is looked at.
        val target = arguments.target.target as? DiagramElementTarget ?: throw ToolErrors.invalidArgument(
            "the target argument of tool \"$name\" takes a diagram address alone, and this one names " +
                "${arguments.target.target}; scroll other targets with \"ui_scroll_into_view\""
        )
        val resolved = resolver.resolve(arguments.target, AccessMode.ACT)
        val scrolled = scroller.scrollIntoView(resolved, arguments.target)
        // Resolving a diagram address is expected to give an ItemTarget; any other kind would
        // throw ClassCastException here.
        val reached = resolved.target as ItemTarget
        // Read again after a scroll, so the bounds and click point are where the element is now.
        val item = if (scrolled) diagrams.resolve(reached.source, target.element) else reached.item
        // clipped() is called last, so it reports the windows as they are after any scroll.
        return DiagramScrollToResult(toMatchInfo(item, resolved.name, target.id, target.element), scrolled, clipped())
    }
}
