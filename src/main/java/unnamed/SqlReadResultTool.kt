package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.tool.ResultFormat
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadResultArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlReadResultInfo
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlResultColumnInfo
import com.alravia.dbschema.ai.mcp.puppet.tool.SqlStatementInfo
import java.io.PrintWriter
import java.io.StringWriter
import javafx.scene.Node
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/**
 * `sql_read_result` — reads a SQL or query editor's result pane from its result
 * model, together with the outcome of the editor's last execution shown in it.
 * Nothing is run and nothing is loaded.
 *
 * @property connections resolves the editor argument to the node it names.
 * @property guard checks `READ` access to the window of the active SQL editor.
 * @property editorSupplier returns the host whose active SQL editor is read
 *   when no editor is named.
 */
class SqlReadResultTool(
    private val connections: AddressResolver,
    private val guard: AccessChecker,
    private val editorSupplier: () -> OfferHost?,
) : Tool2<SqlReadResultArguments, SqlReadResultInfo> {
    override val name = "sql_read_result"
    override val description =
        "Reads an SQL or query editor's result pane: the rows, from the result model rather " +
        "than the rendered rows, and the outcome of the editor's last execution shown in it. " +
        "JSON rows come as rowObjects, every other format as the text rows. A statement that " +
        "returned no rows, an INSERT or a failure, answers no rows and its outcome: error where " +
        "it failed, rowsModified where it modified rows. Run Script answers statements, one " +
        "entry per statement that ran, in order; a script stops at the first failure unless the " +
        "editor ignores errors. transactionOpen says whether the editor's connection holds a " +
        "transaction to commit or roll back. It reads the page already loaded and never loads a" +
        "nother"

    override fun respond(arguments: SqlReadResultArguments): SqlReadResultInfo {
        val target = resolveEditor(arguments.editor)
        val model = target.model
        // A model counts when it has columns or reports modified rows. A failed statement has
        // neither, so only its outcome can answer.
        val hasModel = model.columnCount > 0 || model.modifiedRows > 0
        // The editor's record of its last execution counts only when its
        // result pane is the node being read.
        val pane = target.editor?.resultPane?.takeIf { it.node === target.node }
        val outcomes = pane?.outcomes ?: emptyList()
        // This throws only when there is neither a model nor an outcome.
        if (!hasModel && outcomes.isEmpty()) throw noResult(target.fieldName)

        // A negative offset reads from the first row.
        val offset = arguments.offset.coerceAtLeast(0)
        // The limit is clamped to the rows the model holds.
        val limit = arguments.limit.coerceIn(0, model.totalRows)
        val columns = model.columns.toList()
        // An offset past the last held row gives an empty list rather than an error.
        val rows = model.rows.drop(offset).take(limit)
        val json = arguments.format == ResultFormat.JSON
        // Only a single outcome from a non-script pane fills error and rowsModified. A script or
        // several outcomes leave both null.
        val lastRun = outcomes.singleOrNull()?.takeIf { pane != null && !pane.isScript }
        // rowsModified is left null whenever a model exists, since modifiedRows already carries
        // that count.
        return SqlReadResultInfo(
            columns = columns.map { SqlResultColumnInfo(it.name, it.type.name) },
            rows = if (hasModel && !json) formatResult(arguments.format.outputFormat, columns, rows) else null,
            rowObjects = if (hasModel && json) toJsonRows(columns, rows) else null,
            format = arguments.format,
            offset = offset,
            count = limit,
            modifiedRows = model.modifiedRows,
            totalRows = model.rowCount,
            hasMore = model.hasMore,
            pane = target.name,
            editor = target.fieldName,
            error = lastRun?.error,
            rowsModified = lastRun?.rowsModified?.takeUnless { hasModel },
            statements = if (pane != null && pane.isScript) {
                // There is one entry per outcome, kept in the order they ran.
                outcomes.map { SqlStatementInfo(it.sql, it.rowsModified, it.error) }
            } else null,
            transactionOpen = target.editor?.transactionOpen,
        )
    }

    /**
     * Finds the result to read: the one the editor argument names by its id
     * path, or else that of the active SQL editor, which must be on screen.
     */
    private fun resolveEditor(editor: String?): ResultSource {
        if (editor != null) {
            // An editor argument that does not decode as an id path is reported as an invalid
            // argument, not as not found.
            val path = try {
                DiagramFieldCodec.decode("the editor argument of tool \"sql_read_result\"", editor)
            } catch (e: IllegalArgumentException) {
                throw ToolErrors.invalidArgument(e.message ?: "the editor argument is not an id path")
            }
            // A named editor is checked for READ access by the resolver itself, not by guard.
            val resolved = connections.resolve(Address(path), AccessMode.READ)
            val node = (resolved.target as? ContentNodeTarget)?.node
                ?: throw notEditor(path, describeTarget(resolved.target))
            return resolveNode(node, resolved.name)
        }
        val surface = editorSupplier()
        // The first matching holder among the tabs is the one read.
        val editor = surface?.workspace()?.layout()?.findAll(EditorComponent::class.java, true)?.firstOrNull()
        if (editor == null) {
            throw notFound(
                "this instance has no SQL editor active, so there is no result to read",
                "the active SQL editor",
            )
        }
        val scene = editor.scene
        // A missing scene or window counts as not showing, the same as a hidden window.
        if (scene?.window?.isShowing != true) {
            throw notFound(
                "the SQL editor this instance has active is not on screen, so there is no result to read; " +
                    "select its dock tab first",
                "the active SQL editor",
            )
        }
        // The access check runs only once the editor is known to be on screen.
        guard.check(scene.window, AccessMode.READ)
        return resolveEditorNode(editor, resolveField(describeNode(editor)))
    }

    /** Resolves the node the editor argument names. */
    private fun resolveNode(node: Node, name: String): ResultSource = when (node) {
        is EditorResultPane -> ResultSource(node.label, resolveField(name), node.table, node, node.editor)
        is ResultGridPane -> ResultSource(node.label, resolveField(name), node.table, node, node.editor)
        is EditorComponent -> resolveEditorNode(node, resolveField(name))
        else -> throw notEditor(name, ClassNames.describe(node.javaClass))
    }

    /** Resolves the result pane an editor currently shows. */
    private fun resolveEditorNode(editor: EditorComponent, name: String): ResultSource = when (val shown = editor.content) {
        is EditorResultPane -> ResultSource(shown.label, resolveField(describeNode(shown)), shown.table, shown, editor)
        is ResultGridPane -> ResultSource(shown.label, resolveField(describeNode(shown)), shown.table, shown, editor)
        is ExplainPane -> throw notFound(
            "\"$name\" shows the explain plan \"${shown.plan}\", which holds no rows; to read a query or script result " +
                "of this editor, select its tab first, or name the result pane itself in the editor argument",
            name,
        )
        else -> throw noResult(name)
    }

    /** The editor field of a result, decoded from its id-path label; the label itself otherwise. */
    private fun resolveField(label: String): String = try {
        // A label that is not an id path is returned unchanged, so a plain name still identifies
        // the editor.
        DiagramFieldCodec.decode("the editor field of a result", label)
    } catch (e: IllegalArgumentException) {
        label
    }

    private fun describeNode(node: Node): String = NodeTarget2(node).toIdPath()

    private fun describeTarget(target: ResolvedKind): String = when (target) {
        is ContentNodeTarget -> "a ${ClassNames.describe(target.node.javaClass)}"
        is MenuItemTarget2 -> "a menu item"
        is TabTarget -> "a tab"
        is TableColumnTarget -> "a table column"
        is CellTarget2 -> "a cell"
        is ModelTarget -> "a text position"
        is WebViewTarget -> "a web element"
        is NodeTarget -> "a dock header"
        is SplitMenuTarget -> "the arrow of a split button"
        is ItemTarget -> "a diagram element"
    }

    private fun noResult(name: String): ToolCallException =
        notFound("\"$name\" holds no result", name)

    private fun notFound(message: String, details: String): ToolCallException =
        ToolCallException(message, JsonCodec.encode(NotFound.serializer(), NotFound(selector = details)))

    private fun notEditor(name: String, kind: String): ToolCallException =
        ToolCallException(
            "\"$name\" names $kind, not a SQL editor, a query editor or one of their result panes",
            JsonCodec.encode(NotFound.serializer(), NotFound(selector = name)),
        )

    /**
     * Renders the header and rows as text in the given format; Markdown gets
     * a separator row after the header.
     */
    private fun formatResult(format: OutputFormat, columns: List<ResultColumn>, rows: List<ResultRow>): String {
        val writer = StringWriter()
        val out = TableWriter(format, PrintWriter(writer))
        out.startRow()
        columns.forEach { out.writeHeader(it.name) }
        out.endRow()
        // Markdown needs a separator row between the header and the data rows.
        if (format == OutputFormat.MD) {
            out.startRow()
            columns.forEach { out.writeSeparator(it.name) }
            out.endRow()
        }
        rows.forEach { row ->
            out.startRow()
            // Cells are written in column order, so each row lines up with the header.
            columns.forEach { out.writeCell(it.name, row.value(it)) }
            out.endRow()
        }
        // The text is taken only after finish.
        out.finish()
        return writer.toString()
    }

    /**
     * One JSON object per row: numbers and booleans keep their type, other
     * values become strings, and a null value is left out.
     */
    private fun toJsonRows(columns: List<ResultColumn>, rows: List<ResultRow>): List<JsonObject> = rows.map { row ->
        buildJsonObject {
            for (column in columns) {
                // A null value is left out, so the key is absent rather than JSON null.
                val value = row.value(column) ?: continue
                put(column.name, toJsonValue(value))
            }
        }
    }

    /**
     * Numbers and booleans stay JSON numbers and booleans. Anything else, such as a date, becomes
     * its toString text.
     */
    private fun toJsonValue(value: Any): JsonElement = when (value) {
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        else -> JsonPrimitive(value.toString())
    }
}
