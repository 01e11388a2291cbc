package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.scene.NodeProperty
import com.alravia.dbschema.ai.mcp.puppet.tool.UiFindNodesArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.UiFindNodesResult
import javafx.stage.Window
import java.util.regex.PatternSyntaxException
import kotlin.text.Regex

/**
 * The `ui_find_nodes` tool: searches one window's scene graph, or the part below a target node,
 * for nodes matching text, regex, id, role or style class. Matches that are not shown are counted
 * in `hiddenMatches` rather than listed.
 */
public class UiFindNodesTool(
    private val windowLookup: WindowRegistry,
    private val accessChecker: AccessChecker,
    private val targetResolver: AddressResolver,
    private val treeWalker: NodeSearch,
) : Tool2<UiFindNodesArguments, UiFindNodesResult> {

    /**
     * This name appears in every error message of this tool.
     */
    override val name: String = "ui_find_nodes"

    override val description: String =
        "Searches one window's scene graph for nodes matching text, regex, id, role or style " +
        "class, under target if given. Answers each match's address, default properties, " +
        "nearest ancestor path and sibling texts. A match leaves out enabled and visible when " +
        "true, focused when false, and siblingTexts when empty. Hidden nodes and unselected " +
        "tabs' contents are left out and counted in hiddenMatches, unless visible is false. No " +
        "match is an empty list"

    override fun respond(arguments: UiFindNodesArguments): UiFindNodesResult {
        // Both patterns are compiled before any window lookup, so a bad pattern fails without
        // touching a window.
        val regex = arguments.regex?.let { compileRegex(it, "regex") }
        val idRegex = arguments.id?.let { compileRegex(it, "id") }
        // The default properties plus any the caller asked for.
        val properties = NodeProperty.basicProperties + arguments.properties

        val target = resolveTarget(arguments)
        // When a regex is given, text is dropped, so the regex wins over text.
        val matched = treeWalker.search(
            target.window,
            Query(
                root = target.node,
                text = if (regex == null) arguments.text else null,
                regex = regex,
                id = idRegex,
                role = arguments.role,
                styleClass = arguments.styleClass,
                visibleOnly = arguments.visible,
                properties = properties,
            ),
        )
        // window is null when the searched window has no id.
        return UiFindNodesResult(
            window = windowLookup.idOf(target.window),
            matches = matched.nodes,
            hiddenMatches = matched.count,
        )
    }

    private fun resolveTarget(arguments: UiFindNodesArguments): ResolvedNode {
        // A target address wins; otherwise the named or focused window is searched whole.
        arguments.target?.let { return resolveAddress(it, arguments.window) }

        // Without a target, read access is checked here; the target path passes READ to
        // targetResolver instead.
        val window = windowLookup.windowOrFocused(arguments.window)
        accessChecker.check(window, AccessMode.READ)
        return ResolvedNode(window, node = null)
    }

    private fun resolveAddress(address: Address, windowId: String?): ResolvedNode {
        // A NodeIdTarget with no part yields no refusal and is looked up like a plain id path.
        val targetKind = address.target
        // Only a plain node id path can be searched; every other kind of target is refused.
        val refusal = when (targetKind) {
            is NodeIdTarget -> targetKind.part?.let {
                "a dock tab through part; name the pane's own id path instead"
            }
            is CellTarget -> "a cell of the view \"${targetKind.id}\""
            is EditorPositionTarget -> "a position in the editor \"${targetKind.id}\""
            is WebElementTarget -> "an element of the web view \"${targetKind.id}\""
            is DiagramElementTarget -> "an element of the diagram \"${targetKind.id}\""
        }
        // The refusal comes before any lookup, so the message names the target's kind without
        // resolving it.
        refusal?.let {
            throw toolError(
                "the target argument of tool \"$name\" takes a node's id path alone, as " +
                    "{\"id\": \"...\"}, and this one names $it",
            )
        }

        // With a window given, the target's id is qualified with it before the lookup.
        val named = windowId?.let { windowLookup.windowWithId(it) }
        // For example, id "save" with window "main" is looked up as "main save", while "main save"
        // stays as it is.
        val resolved = targetResolver.resolve(
            if (windowId == null) address else Address(qualifyId(targetKind.id, windowId)),
            AccessMode.READ,
        )

        // Only a content node can be searched. Tabs, columns and menu items are refused with a
        // hint of what to name instead.
        return when (val at = resolved.target) {
            is ContentNodeTarget -> {
                // A window and a target that resolve to different windows are refused rather than
                // letting one of them win.
                named?.takeIf { it != resolved.window }?.let { namingTheOther ->
                    throw toolError(
                        "the target argument \"${targetKind.id}\" is in the window " +
                            "${windowLabel(resolved.window)}, not in the window " +
                            "\"$windowId\" named beside it; drop one of the two",
                    )
                }
                ResolvedNode(resolved.window, at.node)
            }
            is TabTarget -> throw wrongTargetError(
                targetKind.id,
                "a tab",
                "the pane holding it, or the content of the selected tab",
            )
            is TableColumnTarget -> throw wrongTargetError(
                targetKind.id,
                "a column",
                "the view holding it",
            )
            is MenuItemTarget2 -> throw wrongTargetError(
                targetKind.id,
                "a menu item",
                "the menu bar or the button holding it",
            )
            else -> throw wrongTargetError(targetKind.id, "something other than a node", "a node's id path")
        }
    }

    /**
     * Prefixes [id] with [windowId] unless its first space-separated part already is that window id.
     */
    private fun qualifyId(id: String, windowId: String): String =
        if (id.split(" ").first() == windowId) id else "$windowId $id"

    private fun wrongTargetError(id: String, kind: String, instead: String): ToolCallException =
        toolError(
            "the target argument \"$id\" of tool \"$name\" names $kind, not a node; name $instead",
        )

    /**
     * The pattern is used as given, with no flags. A syntax error becomes a tool error naming the
     * field and the pattern.
     */
    private fun compileRegex(pattern: String, field: String): Regex =
        try {
            Regex(pattern)
        } catch (e: PatternSyntaxException) {
            throw toolError("the $field \"$pattern\" of tool \"$name\" is not valid: ${e.message}")
        }

    /**
     * A window with no id is labelled by its summarized description instead.
     */
    private fun windowLabel(window: Window): String =
        windowLookup.idOf(window)?.let { "\"$it\"" }
            ?: windowLookup.summarize(windowLookup.describe(window))

    public companion object
}
