/*
 * Answers diagram_list calls by finding one diagram, taking a model snapshot of it, and turning
 * each requested kind of element into a listed record. respond checks the include set,
 * resolveDiagram picks either a pane named in the argument or the diagram this instance has
 * active, and the snapshot then supplies tables, relations, groups, callouts, shapes, zoom and
 * routing state. Each element gets an address only when the diagram has a usable id path;
 * otherwise it is still listed, with a null address. Relations take their schema from an identity
 * map filled from the snapshot's tables.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramElements
import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramListArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramListResult
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedCallout
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedColumn
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedGroup
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedRelation
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedShape
import com.alravia.dbschema.ai.mcp.puppet.tool.ListedTable
import com.alravia.dbschema.diagram.model.Entity
import java.util.IdentityHashMap

/**
 * Named panes are looked up through diagrams.resolvePane with AccessMode.READ, while the active
 * diagram is checked directly with accessGuard; diagrams also supplies the pane candidates quoted
 * in not-found errors, and diagramSource produces the snapshot.
 */
internal class DiagramListTool(
    private val diagrams: AddressResolver,
    private val diagramSource: ClickAddressResolver,
    private val accessGuard: AccessChecker,
    /** Supplies the diagram this instance has active, or null when there is none. */
    private val activeDiagramSupplier: () -> DiagramNode?,
) : Tool2<DiagramListArguments, DiagramListResult> {
    override val name = "diagram_list"
    override val description =
        "Lists everything a diagram shows, read from its model: tables with their schema, bounds and " +
        "columns, relations, groups, callouts and shapes, each with an address to pass to other tools. " +
        "Diagram elements are not scene nodes, so call this before addressing anything on a diagram"

    override fun respond(arguments: DiagramListArguments): DiagramListResult {
        // Duplicates in include collapse here, so listing a kind twice has no extra effect.
        val included = arguments.include.toSet()
        // For example, include [COLUMNS] is rejected, while [TABLES] alone lists tables with empty
        // column lists.
        if (DiagramElements.COLUMNS in included && DiagramElements.TABLES !in included) {
            throw ToolErrors.invalidArgument(
                "a column is listed inside the table that shows it, so ${DiagramElements.COLUMNS} in include needs " +
                    "${DiagramElements.TABLES} beside it"
            )
        }
        val active = resolveDiagram(arguments.diagram)
        val listing = diagramSource.snapshot(active.diagram)
        val path = active.path
        // Schemas of the listed tables, keyed by the very entity instances the listing holds.
        val schemaOf = IdentityHashMap<Entity, String?>()
        // The map is filled from every snapshot table even when TABLES is left out of include, so
        // relations still get schemas; a relation whose entity instance is not among the tables
        // reads null from it.
        for (table in listing.tables) {
            schemaOf[table.entity] = table.schema
        }
        // Zoom and routing are reported whatever include holds, so an empty include still returns
        // them, with every element list empty.
        return DiagramListResult(
            diagram = path,
            tables = listing.tables.filtered(DiagramElements.TABLES, included) {
                it.toListedTable(path, includeColumns = DiagramElements.COLUMNS in included)
            },
            relations = listing.relations.filtered(DiagramElements.RELATIONS, included) {
                it.toListedRelation(path, schemaOf)
            },
            groups = listing.groups.filtered(DiagramElements.GROUPS, included) { it.toListedGroup(path) },
            callouts = listing.callouts.filtered(DiagramElements.CALLOUTS, included) { it.toListedCallout(path) },
            shapes = listing.shapes.filtered(DiagramElements.SHAPES, included) { it.toListedShape(path) },
            zoom = listing.pane.zoom,
            routing = DiagramMeta.convert(listing.routingState),
        )
    }

    /**
     * Resolves `diagram` against the diagram panes on screen, or takes the diagram this instance has
     * active when `diagram` is null; that one has to be on screen.
     */
    private fun resolveDiagram(reference: String?): ActiveDiagram {
        // With no reference, the diagram comes from the supplier and must sit in a showing window.
        if (reference == null) {
            val diagram = activeDiagramSupplier()
                ?: throw notFoundError(notFound = "this instance has no diagram active, so there is none to list")
            val window = diagram.scene?.window
            // The window is null when the node has no scene or the scene has no window, and both
            // cases count as not on screen.
            if (window == null || !window.isShowing) {
                throw notFoundError(
                    "the diagram this instance has active is not on screen, so nothing on it has a place to report; " +
                        "select its dock tab first"
                )
            }
            // The on-screen test runs first, so a hidden diagram is reported as not found rather
            // than failing the access check.
            accessGuard.check(window, AccessMode.READ)
            // The path can be null when no identified pane or container encloses the diagram, and
            // then nothing on it gets an address.
            return ActiveDiagram(diagram, findDiagramPath(diagram))
        }
        // A reference the codec rejects becomes an invalid-argument error carrying the codec's own
        // message.
        val diagramPath = try {
            DiagramFieldCodec.parse("the diagram argument of tool \"diagram_list\"", reference)
        } catch (e: IllegalArgumentException) {
            throw ToolErrors.invalidArgument(e.message ?: "the diagram argument is not an id path")
        }
        val listed = diagrams.resolvePane(diagramPath, AccessMode.READ)
        // The resolved pane's own name is preferred when it parses; otherwise the caller's parsed
        // path is kept.
        return ActiveDiagram(listed.config, listed.name.validatePath() ?: diagramPath)
    }

    /**
     * Builds one error that carries both a readable message and a NotFound payload listing the
     * same candidates; with no candidates the message ends in "; no diagram pane is on screen".
     */
    private fun notFoundError(notFound: String): ToolCallException {
        val candidates = diagrams.listPaneCandidates()
        val text = notFound + (
            if (candidates.isEmpty()) "; no diagram pane is on screen"
            else "; the diagram panes on screen, to name in the diagram argument: ${candidates.joinToString()}"
        )
        return ToolCallException(text, JsonCodec.encode(NotFound.serializer(), NotFound(selector = "the active diagram", candidates = candidates)))
    }

    /** Id path of the nearest identified diagram pane or container around the diagram, or null. */
    private fun findDiagramPath(diagram: DiagramNode): String? = generateSequence(diagram as javafx.scene.Node) { it.parent }
        .firstOrNull { it.id?.isNotBlank() == true && (it is DiagramNode || it is DiagramContainer) }
        ?.let { NodeTarget2(it).toIdPath() }
        ?.validatePath()

    /**
     * Returns whatever the codec returns for this string, or null when the codec throws
     * IllegalArgumentException.
     */
    private fun String.validatePath(): String? = try {
        DiagramFieldCodec.parse("the diagram argument", this)
    } catch (e: IllegalArgumentException) {
        null
    }

    /** Without a path, or when the parts do not form an address, the element is listed without one. */
    private fun addressOrNull(path: String?, build: (String) -> Address): Address? {
        // A null path means no element on this diagram can be addressed.
        if (path == null) {
            return null
        }
        // Only IllegalArgumentException from build is turned into a missing address; other
        // exceptions propagate.
        return try {
            build(path)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * A single name such as ["id"] becomes SingleColumnPath, and any other size, for example
     * ["address", "city"], becomes NestedColumnPath.
     */
    private fun List<String>.toAddressSegment(): AddressSegment = if (size == 1) SingleColumnPath(single()) else NestedColumnPath(this)

    /**
     * For text "Orders\nnotes" this gives "Orders", the preview that callouts and shapes are both
     * listed and addressed by.
     */
    private fun String.firstLine(): String = lineSequence().first()

    private fun BoundsSource.toDiagramRect(): DiagramRect = DiagramRect(x, y, width, height)

    /** Maps the items of a selected element kind; a kind left out of the selection lists nothing. */
    private fun <T, R> List<T>.filtered(element: DiagramElements, included: Set<DiagramElements>, transform: (T) -> R): List<R> = if (element in included) map(transform) else emptyList()

    /**
     * bounds come from the model, while screenBounds, selected and highlighted are read from the
     * table's header target.
     */
    private fun TableModel.toListedTable(path: String?, includeColumns: Boolean) = ListedTable(
        name = entity.name,
        schema = schema,
        address = addressOrNull(path) { tableAddress(it) },
        bounds = bounds.toDiagramRect(),
        screenBounds = headerTarget.bounds,
        columns = if (includeColumns) columns.map { it.toListedColumn(this, path) } else emptyList(),
        parts = parts.map { it.name },
        selected = headerTarget.selected,
        highlighted = headerTarget.highlighted,
    )

    /**
     * Hidden columns stay in the list but never get an address; bounds are null when the column
     * has no name target.
     */
    private fun ColumnModel.toListedColumn(table: TableModel, path: String?) = ListedColumn(
        name = attribute.name,
        address = if (hidden) null else addressOrNull(path) { columnAddress(table, it) },
        hidden = hidden,
        bounds = nameTarget?.let { it.modelBounds.toDiagramRect() },
        structure = names,
    )

    /**
     * toTable is null when the relation has no target entity; the address still uses the owning
     * table.
     */
    private fun RelationModel.toListedRelation(path: String?, schemaOf: Map<Entity, String?>) = ListedRelation(
        fromTable = entity.name,
        toTable = targetEntity?.name,
        foreignKey = relation.name,
        identifying = relation.identifying,
        address = addressOrNull(path) { relationAddress(it, schemaOf) },
    )

    private fun GroupModel.toListedGroup(path: String?) = ListedGroup(
        name = group.name,
        address = addressOrNull(path) { groupAddress(it) },
        bounds = target.modelBounds.toDiagramRect(),
        screenBounds = target.bounds,
        selected = target.selected,
        highlighted = target.highlighted,
    )

    /**
     * Because the address uses only the first line, two callouts whose text starts with the same
     * line get the same callout value in their addresses.
     */
    private fun CalloutModel.toListedCallout(path: String?): ListedCallout {
        val preview = text.firstLine()
        return ListedCallout(
            text = preview,
            address = addressOrNull(path) { calloutAddress(preview, it) },
            bounds = target.modelBounds.toDiagramRect(),
            screenBounds = target.bounds,
            selected = target.selected,
            highlighted = target.highlighted,
        )
    }

    /**
     * Shapes follow the callout scheme: listed and addressed by the first line of their text.
     */
    private fun ShapeModel.toListedShape(path: String?): ListedShape {
        val preview = text.firstLine()
        return ListedShape(
            text = preview,
            address = addressOrNull(path) { shapeAddress(preview, it) },
            bounds = target.modelBounds.toDiagramRect(),
            screenBounds = target.bounds,
            selected = target.selected,
            highlighted = target.highlighted,
        )
    }

    private fun TableModel.tableAddress(path: String): Address = Address(diagram = path, table = entity.name, schema = schema)

    /**
     * The column segment comes from the column's full name list, so nested columns keep every
     * level of their path.
     */
    private fun ColumnModel.columnAddress(table: TableModel, path: String): Address = Address(
        diagram = path,
        column = names.toAddressSegment(),
        table = table.entity.name,
        schema = table.schema,
    )

    /**
     * A relation is addressed through the table that owns it and that table's schema, plus the
     * name of its foreign key.
     */
    private fun RelationModel.relationAddress(path: String, schemaOf: Map<Entity, String?>): Address = Address(
        diagram = path,
        table = entity.name,
        schema = schemaOf[entity],
        relation = relation.name,
    )

    private fun GroupModel.groupAddress(path: String): Address = Address(diagram = path, group = group.name)

    private fun calloutAddress(preview: String, path: String): Address = Address(diagram = path, callout = preview)

    private fun shapeAddress(preview: String, path: String): Address = Address(diagram = path, shape = preview)

    companion object
}

/**
 * Pairs the resolved diagram with its id path; a null path makes every listed element come back
 * without an address.
 */
private class ActiveDiagram(
    val diagram: DiagramNode,
    val path: String?,
)
