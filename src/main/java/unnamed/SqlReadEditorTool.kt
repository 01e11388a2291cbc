/*
 * Tool "sql_read_editor" reads an SQL editor's text, caret, selection and editable flag through
 * EditorActions and the editor object, not through the scene graph. respond first picks an editor:
 * the active one when no address is given, or otherwise one reached through AddressResolver with
 * READ access. Only a node-id address whose node is a CodeEditor, or an EditorComponent wrapping
 * one, is accepted. Every other case throws, with a NotFound JSON payload where nothing fits. The
 * returned name comes from NodePathBuilder and may be null.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.address.CaretPosition
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlEditorSelection
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadEditorArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadEditorResult

import javafx.scene.Node
import javafx.stage.Window

import kotlin.collections.emptyList

public class SqlReadEditorTool(
    private val workspace: AccessChecker,
    private val addressResolver: AddressResolver,
    private val nodeNameResolver: NodePathBuilder,
    private val editorTextSupport: EditorActions,
    private val activeEditorSupplier: () -> CodeEditor?,
) : Tool2<SqlReadEditorArguments, SqlReadEditorResult> {
    /**
     * The same identifier appears inside this class's error messages, so a rename must update
     * those strings too.
     */
    public override val name: String = "sql_read_editor"

    public override val description: String =
            "Reads the text, caret and selection of an SQL or query editor from its model; the scene graph sees only the canvas it paints on"

    public override fun respond(arguments: SqlReadEditorArguments): SqlReadEditorResult {
        // Resolution runs before any editor read, so a bad address fails without touching the
        // editor.
        val resolved: ResolvedEditor = resolveEditor(arguments.editor)
        val editor: CodeEditor = resolved.editor
        val caret: Caret = editorTextSupport.getCaretPosition(editor)
        // A null range means nothing is selected, and the result's selection element is then null.
        val selection: Selection? = editorTextSupport.getSelectionRange(editor)
        val name: String? = resolved.name
        val text: String = editorTextSupport.getLines(editor)
        // The Caret fields are copied into a CaretPosition; a selection also takes the editor's
        // selected text and block-selection flag, which are read from the editor, not from the
        // range.
        return SqlReadEditorResult(name,text,editor.lineCount(),CaretPosition(caret.line, caret.column),selection?.let(fun(`$this$let`: Selection): SqlEditorSelection {
            return SqlEditorSelection(`$this$let`.from, `$this$let`.to, editor.selectedText, editor.isBlockSelection)
        }),editor.isEditable)
    }

    /**
     * Only a NodeIdTarget without part is accepted. Both checks run before any resolution, so a
     * malformed argument never reaches the resolver.
     */
    private fun resolveEditor(address: Address?): ResolvedEditor {
        // A missing address means the active editor, which gets its own visibility and access
        // check.
        if (address == null) {
            return activeEditor()
        }
        val target: AddressTarget2 = address.target
        if (target !is NodeIdTarget) {
            throw editorArgumentError(target)
        }
        if (target.part != null) {
            throw ToolErrors.invalidArgument("the editor argument of tool \"sql_read_editor\" takes a node's id path alone, as {\"id\": \"...\"}, and this one names a dock tab through part; name the pane's own id path instead")
        }
        // Resolution asks for READ access, the same mode activeEditor checks.
        val reached: WindowCaptureTarget = addressResolver.resolve(address, AccessMode.READ)
        val reachedTarget: ResolvedKind = reached.target
        if (reachedTarget is ContentNodeTarget) {
            val candidate: CodeEditor? = asEditor(reachedTarget.node)
            if (candidate == null) {
                throw notAnEditorError(target.id, ClassNames.describe(reachedTarget.node.javaClass))
            }
            // The selector built from the editor itself is preferred; when it is null, the name of
            // the resolved address is used.
            return ResolvedEditor(candidate, nodeNameResolver.buildSelector(candidate) ?: reached.name)
        }
        if (reachedTarget is MenuItemTarget2) {
            throw notAnEditorError(target.id, "a menu item")
        }
        if (reachedTarget is TabTarget) {
            throw notAnEditorError(target.id, "a tab")
        }
        if (reachedTarget is TableColumnTarget) {
            throw notAnEditorError(target.id, "a table column")
        }
        // error throws IllegalStateException for any resolved kind not tested above.
        return error("the editor argument of tool \"sql_read_editor\" resolved in node form to $reachedTarget")
    }

    /**
     * A CodeEditor node is returned as is, an EditorComponent gives up its inner editor, and any
     * other node yields null.
     */
    private fun asEditor(node: Node): CodeEditor? {
        return if (node is CodeEditor) {
            node
        } else if (node is EditorComponent) {
            node.editor
        } else {
            null
        }
    }

    /**
     * Both failures throw ToolCallException carrying a NotFound with an empty candidate list.
     */
    private fun activeEditor(): ResolvedEditor {
        val editor: CodeEditor = activeEditorSupplier() ?: run {
            val found = NotFound(selector = "the active SQL editor", candidates = emptyList())
            throw ToolCallException("this instance has no SQL editor active, so there is none to read",JsonCodec.encode(NotFound.serializer(), found))
        }
        // Each step in the chain may be null, and a window that exists but is not showing counts
        // as none.
        val showingWindow: Window? = editor.getScene()?.getWindow()?.takeIf(fun(it: Window): Boolean = it.isShowing())
        if (showingWindow != null) {
            // Access is checked against the showing window before the editor is handed back.
            workspace.check(showingWindow, AccessMode.READ)
            // Unlike the addressed path there is no fallback name here, so the name may be null.
            return ResolvedEditor(editor, nodeNameResolver.buildSelector(editor))
        }
        val found = NotFound(selector = "the active SQL editor", candidates = emptyList())
        throw ToolCallException("the SQL editor this instance has active is not on screen, so there is nothing to read from it; select its dock tab first",JsonCodec.encode(NotFound.serializer(), found))
    }

    /**
     * resolveEditor calls this only after ruling out NodeIdTarget, so that branch throws
     * IllegalStateException instead of producing text.
     */
    private fun editorArgumentError(target: AddressTarget2): ToolCallException {
        val named: String = when (target) {
            is NodeIdTarget -> error("the node form does not reach this branch")
            is CellTarget -> "a cell of the view \"${target.id}\""
            is EditorPositionTarget -> "a position in the editor \"${target.id}\""
            is WebElementTarget -> "an element of the web view \"${target.id}\""
            is DiagramElementTarget -> "an element of the diagram \"${target.id}\""
        }
        // The exception is returned, not thrown; the caller throws it.
        return ToolErrors.invalidArgument("the editor argument of tool \"sql_read_editor\" takes a node's id path alone, as {\"id\": \"...\"}, and this one names $named")
    }

    /**
     * The NotFound payload uses the address id as its selector, and the message puts the kind
     * after "a", as in "a a tab".
     */
    private fun notAnEditorError(address: String, kind: String): ToolCallException {
        val found = NotFound(selector = address, candidates = emptyList())
        return ToolCallException("\"$address\" names a $kind, not an SQL editor",JsonCodec.encode(NotFound.serializer(), found))
    }
}
