/*
 * Implements the diagram_find tool. It accepts only diagram-element addresses, resolves them for
 * reading through AddressResolver and answers with a DiagramMatchInfo built by toMatchInfo.
 * refusalFor turns away other address forms with an invalid-argument error that names the form
 * given.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramFindArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramMatchInfo

class DiagramFindTool(
    private val access: AddressResolver
) : Tool2<DiagramFindArguments, DiagramMatchInfo> {
    private val toolName: String = "diagram_find"

    private val toolDescription: String =
        "Resolves a diagram address to one element, read from the diagram\'s model: its kind, name, bounds, click point, whether it is visible, clickable, selected and highlighted. Several matches are refused, naming the field that tells them apart. Answers the address normalized, to reuse in later calls. Nodes, cells, text positions and web elements are refused: use \"ui_find_nodes\""

    override val name: String get() {
        return toolName
    }

    override val description: String get() {
        return toolDescription
    }

    override fun respond(arguments: DiagramFindArguments): DiagramMatchInfo {
        val target: AddressTarget2 = arguments.target.target
        // The form is checked before resolution, so non-diagram addresses never reach the
        // resolver.
        val diagramTarget: DiagramElementTarget = target as? DiagramElementTarget ?: throw refusalFor(
            target = target
        )
        val capture: WindowCaptureTarget = access.resolve(
            arguments.target,
            AccessMode.READ
        )
        // The cast relies on the resolver answering with an ItemTarget for a diagram-element
        // address.
        val item: ClickTarget = (capture.target as ItemTarget).item
        // diagramTarget.id is passed as the fallback diagram field, which is used when the
        // captured name does not normalize.
        return toMatchInfo(
            item = item,
            diagram = capture.name,
            fieldText = diagramTarget.id,
            addressTarget = diagramTarget.element
        )
    }

    private fun refusalFor(target: AddressTarget2): ToolCallException {
        // The when has no else, so it must name every kind of AddressTarget2, and a new kind needs
        // its own branch here.
        val s: String = when (target) {
            is DiagramElementTarget -> {
                // respond calls refusalFor only after the DiagramElementTarget cast fails, so
                // respond never reaches this branch.
                error(
                    message = "the diagram form does not reach this branch"
                )
            }
            is NodeIdTarget -> {
                "a node; find it with \"ui_find_nodes\""
            }
            is CellTarget -> {
                "a cell of the view \"" + target.id + "\""
            }
            is EditorPositionTarget -> {
                "a position in the editor \"" + target.id + "\""
            }
            is WebElementTarget -> {
                "an element of the web view \"" + target.id + "\""
            }
        }
        val description: String = s
        return ToolErrors.invalidArgument(
            message = "the target argument of tool \"diagram_find\" takes a diagram address alone — diagram, then table (with column, relation, schema or part beside it), callout, group or shape — and this one names " + description
        )
    }
}
