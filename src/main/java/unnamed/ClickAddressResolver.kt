/*
 * Turns an address of a table part, column part, relation, group, callout or shape into a click
 * target on the diagram pane. It looks names up on the drawing as drawn right now, works out the
 * bounds of the named part from the row metrics, then probes points inside those bounds with the
 * pane's hit test until one lands on the named unit. A single ResolveContext per resolution
 * carries the pane, drawing, routing state and hit testing that every step shares. A lookup
 * failure throws a ToolCallException carrying an encoded NotFound, Ambiguous or NotActionable
 * payload, usually with candidate names. snapshot builds the same targets for everything on the
 * drawing in one pass.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.diagram.DiagramElementKind
import com.alravia.dbschema.ai.mcp.puppet.diagram.RoutingStatus
import com.alravia.dbschema.ai.mcp.puppet.failure.Ambiguous
import com.alravia.dbschema.ai.mcp.puppet.failure.NotActionable
import com.alravia.dbschema.ai.mcp.puppet.failure.NotFound
import com.alravia.dbschema.diagram.model.Attribute
import com.alravia.dbschema.diagram.model.Depict
import com.alravia.dbschema.diagram.model.Drawing
import com.alravia.dbschema.diagram.model.Entity
import com.alravia.dbschema.diagram.model.Group
import com.alravia.dbschema.diagram.model.Relation
import com.alravia.dbschema.diagram.model.TreeUnit
import com.alravia.dbschema.schema.Diagram

import javafx.geometry.Point2D

import kotlin.math.floor

/**
 * Turns an [AddressTarget] into a [ClickTarget]: the unit it names, a point on the pane that hits
 * it, and the bounds it is drawn in. Names are looked up on the drawing as it is drawn right now;
 * a name that is not there fails together with the names that are.
 */
class ClickAddressResolver {

    /**
     * Resolves [address] against the diagram. With [pressed], the table a press at that target's
     * point would hit is taken to be in front; when that alone leaves the target unreachable while
     * it is reachable without it, the description says so.
     */
    fun resolve(domNode: DiagramNode, address: AddressTarget, pressed: ClickTarget? = null): ClickTarget {
        // The obstruction is looked up at the point of the earlier target, so it is only computed
        // when a press target is given.
        val pressObstruction = pressed?.let { obstructionUnderPress(domNode, it) }
        // The first resolution treats the pressed table as being in front.
        val asAddressed = resolveTarget(ResolveContext(domNode, pressObstruction), address)
        // No press, or the target is reachable even with the table in front: nothing to explain.
        if (pressObstruction == null || asAddressed.isReachable) return asAddressed
        // A second resolution, with nothing in front, tells whether the pressed table is the
        // cause; if the target is unreachable either way, the description stays unchanged.
        if (!resolveTarget(ResolveContext(domNode, null), address).isReachable) return asAddressed
        // Only the description changes; the point, bounds and note of the first resolution are
        // kept.
        val description = "${asAddressed.description}, with table \"${pressObstruction.entity.name}\" in front, " +
            "where the press that starts the drag brings it"
        return asAddressed.copy(description = description)
    }

    /**
     * This is a when expression with no else branch, so a new kind of address fails to compile
     * until it gets a branch here and in describeTarget.
     */
    private fun resolveTarget(ctx: ResolveContext, address: AddressTarget): ClickTarget = when (address) {
        is TableAddress -> resolveTable(ctx, address)
        is ColumnItem -> resolveColumn(ctx, address)
        is RelationItem -> resolveRelation(ctx, address)
        is CalloutItem2 -> resolveCallout(ctx, address)
        is GroupItem -> resolveGroup(ctx, address)
        is ShapeItem -> resolveShape(ctx, address)
    }

    /**
     * Builds the whole model with one context that has no press obstruction, so every target is
     * probed against the pane as it stands.
     */
    fun snapshot(domNode: DiagramNode): DiagramModel {
        val ctx = ResolveContext(domNode, null)
        val drawing = ctx.drawing
        // Depicts of shapes are left out, so tables and columns never include shape entities;
        // shapes get their own list below.
        val tables = nonShapeDepicts(drawing).map { depict ->
            TableModel(
                entity = depict.entity,
                schema = EntityNames.schemaOf(depict.entity),
                bounds = BoundsSource(depict.position),
                headerTarget = tablePartTarget(ctx, depict, AddressPartEntry.HEADER, headerRect(depict)),
                parts = partsForTable(depict),
                columns = rowsOf(ctx, depict),
            )
        }
        // Relations are collected from the relations of each table on the diagram, so a relation
        // whose target table is absent still appears, with drawn false.
        val relations = nonShapeDepicts(drawing).flatMap { it.entity.relations }.map { relation ->
            val drawn = relation in drawing.routing.lines()
            RelationModel(
                relation = relation,
                entity = relation.entity,
                targetEntity = relation.targetEntity,
                drawn = drawn,
                target = if (drawn && ctx.routingState.hasRouting) relationTarget(ctx, relation) else null,
            )
        }
        // Groups are probed on their name band, not in their whole bounds, which overlap their
        // member tables.
        val groups = drawing.groups.map { group -> GroupModel(group, clickGroup(ctx, group)) }
        // A callout or shape with no comment gets an empty text in the model.
        val callouts = drawing.callouts.map { callout -> CalloutModel(callout, callout.comment.orEmpty(), clickCallout(ctx, callout)) }
        val shapes = drawing.shapes.map { shape -> ShapeModel(shape, shape.comment.orEmpty(), clickShape(ctx, shape)) }
        // The context's pane, depicts and routing state go into the model, so it describes the
        // same moment the targets were probed.
        return DiagramModel(tables, relations, groups, callouts, shapes, ctx.pane, ctx.depicts, ctx.routingState)
    }

    /**
     * Finds the table, works out the rect of the addressed part, then probes inside it.
     */
    private fun resolveTable(ctx: ResolveContext, address: TableAddress): ClickTarget {
        val description = describeTarget(address)
        val depict = findDepict(ctx.drawing, address.table, address.schema, description)
        // The header always exists; the more-columns strip exists only when the diagram hides a
        // column, which matches partsForTable.
        val bounds = when (address.part) {
            AddressPartEntry.HEADER -> headerRect(depict)
            AddressPartEntry.MORE_COLUMNS ->
                if (depict.hiddenAttributes.isNotEmpty()) {
                    moreColumnsRect(depict)
                } else {
                    // With no hidden column, the strip rect would have no meaning, so the error
                    // names the header as the only part.
                    throw notFound(
                        "table \"${address.table}\" hides no column on this diagram, so it has no " +
                            "${AddressPartEntry.MORE_COLUMNS.label()} strip; its parts are ${AddressPartEntry.HEADER.label()} alone",
                        description,
                    )
                }
        }
        return tablePartTarget(ctx, depict, address.part, bounds)
    }

    /**
     * A column is found by its path in the model first, and only then by its row on the pane.
     */
    private fun resolveColumn(ctx: ResolveContext, address: ColumnItem): ClickTarget {
        val description = describeTarget(address)
        val depict = findDepict(ctx.drawing, address.table, address.schema, description)
        val attribute = findAttribute(depict, address.path, description)
        // The row index is the column's position among the shown rows, and it sets the row's
        // vertical offset in partRect.
        val rowIndex = depict.visibleAttributes.indexOf(attribute)
        // A column that exists in the model but has no row gives -1, and the error explains why it
        // is not shown.
        if (rowIndex < 0) {
            throw unshownColumnError(depict, attribute, address, description)
        }
        // partRect throws for a part this row does not draw on this pane, such as INDEX on a pane
        // with check boxes.
        val bounds = partRect(ctx.domNode, depict, attribute, rowIndex, address.part, description)
        return columnPartTarget(ctx, depict, attribute, address.part, bounds)
    }

    /**
     * Explains why a named column has no row on the pane: it is hidden, or it sits under a hidden or
     * a collapsed ancestor of its path. Each has its own way out, which the error names.
     */
    private fun unshownColumnError(
        depict: Depict,
        attribute: Attribute,
        address: ColumnItem,
        description: String,
    ): ToolCallException {
        // The column's own hidden flag is checked first, then the ancestors outermost first, so
        // the error names the outermost one that blocks it.
        val column = "column ${quoteList(address.path)} of table \"${address.table}\""
        if (attribute in depict.hiddenAttributes) {
            return notFound(
                "$column is hidden on this diagram, so it has no row; the way to reach it is the table's " +
                    "${AddressPartEntry.MORE_COLUMNS.label()} part",
                description,
            )
        }
        for (ancestor in ancestorsOf(attribute)) {
            when {
                // A hidden ancestor hides its whole subtree, and the way out is the table's
                // more-columns part rather than expanding.
                ancestor in depict.hiddenAttributes -> return notFound(
                    "$column is not shown on this diagram: its ancestor column \"${ancestor.name}\" is hidden, and " +
                        "everything under it with it; reveal it through the table's ${AddressPartEntry.MORE_COLUMNS.label()} part",
                    description,
                )
                // An ancestor that is neither hidden nor expanded counts as collapsed.
                ancestor !in depict.expandedAttributes -> return notFound(
                    "$column is not shown on this diagram: its ancestor column \"${ancestor.name}\" is collapsed; " +
                        "expand it through the ${ColumnPart.COLLAPSE.label()} part of \"${ancestor.name}\"",
                    description,
                )
            }
        }
        // Reached when nothing in the path explains the missing row.
        return notFound(
            "$column is not among the rows this diagram shows, although neither it nor an ancestor of it is hidden or collapsed",
            description,
        )
    }

    /** The ancestors of [attribute], outermost first. */
    private fun ancestorsOf(attribute: Attribute): List<Attribute> {
        // Walking upward and adding each parent at the front gives outermost first; for a column c
        // under b under a, the result is [a, b].
        val ancestors = ArrayDeque<Attribute>()
        var parent = attribute.parentAttribute
        while (parent != null) {
            ancestors.addFirst(parent)
            parent = parent.parentAttribute
        }
        return ancestors.toList()
    }

    /** Resolves a relation by its foreign key name on the named table, once the routing has drawn its line. */
    private fun resolveRelation(ctx: ResolveContext, address: RelationItem): ClickTarget {
        val description = describeTarget(address)
        val entity = findDepict(ctx.drawing, address.table, address.schema, description).entity
        // Names are compared exactly, case included.
        val byName = entity.relations.filter { it.name == address.name }
        if (byName.isEmpty()) {
            // Names that differ only in case are offered when there are any; otherwise every
            // foreign key name of the table is offered.
            val suggestions = entity.relations.map { it.name }.let { names ->
                names.filter { it.equals(address.name, ignoreCase = true) }.ifEmpty { names }
            }
            throw notFound(
                "table \"${address.table}\" has no foreign key named \"${address.name}\"" +
                    if (suggestions.isEmpty()) {
                        "; it has no foreign key at all"
                    } else {
                        "; its foreign keys: ${suggestions.joinToString { "\"$it\"" }}"
                    },
                description,
                suggestions,
            )
        }
        // Two relations of one table can share a name, and the address has no other field to pick
        // one, so each is listed with its columns and target.
        if (byName.size > 1) {
            val message = "table \"${address.table}\" holds ${byName.size} relations named \"${address.name}\", which no " +
                "field of the address tells apart: ${byName.joinToString { describeRelation(it) }}"
            throw ambiguous(message, description, byName.map { describeRelation(it) })
        }
        val relation = byName.single()
        // The relation is known, but without routing there is no line to probe.
        if (!ctx.routingState.hasRouting) {
            // The hint depends on the routing state; other states add nothing.
            val hint = when (ctx.routingState) {
                RoutingState.Reconnecting -> "; wait_until_idle first"
                RoutingState.DragInProgress -> "; the lines return once the drag ends"
                else -> ""
            }
            val message = "relation \"${address.name}\" has no line yet: the routing status of this diagram is " +
                "${DiagramMeta.routingText(ctx.routingState)}, and a relation has a line once it reads " +
                "${RoutingStatus.CONNECTED_ALL} or ${RoutingStatus.CONNECTED_SOME}$hint"
            // The structured failure names the missing ROUTED attribute and the pane node, so a
            // caller can tell this apart from a name not found.
            val failure = NotActionable(
                attribute = "ROUTED",
                target = NodeDescriber.instance(ctx.domNode),
                reason = "routing status ${ctx.routingState}",
            )
            throw ToolCallException(message, JsonCodec.encode(NotActionable.serializer(), failure))
        }
        // Routing has run, but this relation may still have no line: say why where it can be told.
        if (relation !in ctx.drawing.routing.lines()) {
            // A target that has no depict, shapes included, is the first reason checked; after
            // that, whether the diagram hides the relation.
            val target = relation.targetEntity
            val reason = when {
                target != null && ctx.drawing.getDepictIncludingShapeFor(target) == null ->
                    ": its target \"${target.name}\" is not on this diagram"
                ctx.drawing.isRelationHidden(relation) -> ": the diagram hides it"
                else -> ""
            }
            throw notFound(
                "the router drew no line for relation \"${address.name}\" of table \"${address.table}\" on this diagram" + reason,
                description,
            )
        }
        return relationTarget(ctx, relation)
    }

    /**
     * Shapes are entities drawn by depicts too, so they are filtered out wherever a table is
     * meant.
     */
    private fun nonShapeDepicts(drawing: Drawing): List<Depict> =
        drawing.depicts.filterNot { it.entity is Shape }

    /** Whether a table or a view of that name is in the project of the diagram. */
    private fun hasTable(drawing: Drawing, name: String): Boolean {
        // Only a Diagram has a project to search; any other drawing answers false, and findDepict
        // then gives the plain not-on-diagram message.
        val diagram = drawing as? Diagram ?: return false
        return diagram.project?.schemas.orEmpty().any { schema ->
            schema.tables.any { it.name == name } ||
                schema.views.any { it.name == name }
        }
    }

    /** A callout is addressed by the start of its comment, so a long comment need not be quoted in full. */
    private fun resolveCallout(ctx: ResolveContext, address: CalloutItem2): ClickTarget =
        clickCallout(ctx, uniqueByNamePrefix("callout", describeTarget(address), address.text, ctx.drawing.callouts, Callout::comment))

    /**
     * Shapes are matched by their comment text, the same way as callouts.
     */
    private fun resolveShape(ctx: ResolveContext, address: ShapeItem): ClickTarget =
        clickShape(ctx, uniqueByNamePrefix("shape", describeTarget(address), address.text, ctx.drawing.shapes, Shape::comment))

    /**
     * Follows the same steps as resolveRelation: exact name, then case-insensitive suggestions,
     * then ambiguity over duplicates.
     */
    private fun resolveGroup(ctx: ResolveContext, address: GroupItem): ClickTarget {
        val description = describeTarget(address)
        val groups = ctx.drawing.groups
        // Group names are compared exactly, case included.
        val byName = groups.filter { it.name == address.name }
        if (byName.isEmpty()) {
            val suggestions = groups.map { it.name }.let { names ->
                names.filter { it.equals(address.name, ignoreCase = true) }.ifEmpty { names }
            }
            throw notFound(
                "no group on this diagram is named \"${address.name}\"" +
                    if (suggestions.isEmpty()) {
                        "; the diagram has no group"
                    } else {
                        "; the groups it has: ${suggestions.joinToString { "\"$it\"" }}"
                    },
                description,
                suggestions,
            )
        }
        if (byName.size > 1) {
            // Duplicate groups are told apart in the error by their position and member tables.
            val described = byName.map { describeGroup(it) }
            throw ambiguous(
                "${byName.size} groups on this diagram are named \"${address.name}\", which no field of the " +
                    "address tells apart: ${described.joinToString()}",
                description,
                described,
            )
        }
        return clickGroup(ctx, byName.single())
    }

    /**
     * The probe counts only a hit on this table with the hit part of the addressed part, so a
     * point on a column row of the table does not match the header.
     */
    private fun tablePartTarget(ctx: ResolveContext, depict: Depict, part: AddressPartEntry, bounds: BoundsSource): ClickTarget {
        val clickPoint = findClickPoint(
            ctx,
            bounds,
            HitMatcher(depict.entity, part.hitPart()),
            "the ${part.label()} part of table \"${depict.entity.name}\"",
        )
        // The target keeps the computed bounds together with the probed point, or with the centre
        // and a note when no probe matched.
        return ctx.targetFor(
            elementKind = DiagramElementKind.TABLE,
            target = depict.entity,
            itemBounds = bounds,
            clickPoint = clickPoint,
        )
    }

    /**
     * Builds the target for one part of a column from bounds already computed by columnRect or
     * partRect.
     */
    private fun columnPartTarget(
        ctx: ResolveContext,
        depict: Depict,
        attribute: Attribute,
        part: ColumnPart,
        bounds: BoundsSource,
    ): ClickTarget {
        // When the context already carries a note for columns, no probe is made: the centre of the
        // bounds is used with that note.
        val clickPoint = ctx.unreachableColumnNote
            ?.let { ClickPoint(bounds.center, it) }
            ?: findClickPoint(
                ctx,
                bounds,
                HitMatcher(attribute, part.hitPart()),
                "the ${part.label()} part of column \"${attribute.name}\" of table \"${depict.entity.name}\"",
            )
        return ctx.targetFor(
            elementKind = DiagramElementKind.COLUMN,
            target = attribute,
            itemBounds = bounds,
            clickPoint = clickPoint,
        )
    }

    /**
     * A callout is probed across its whole drawn position, and a hit on the callout itself matches
     * whatever part the pane reports.
     */
    private fun clickCallout(ctx: ResolveContext, callout: Callout): ClickTarget =
        findClickPoint(ctx, callout.position, HitMatcher(callout, part = null), callout.describe()).let { clickPoint ->
            ctx.targetFor(DiagramElementKind.CALLOUT, callout, callout.position, clickPoint)
        }

    /**
     * A shape is probed within the position of its depict.
     */
    private fun clickShape(ctx: ResolveContext, shape: Shape): ClickTarget =
        findClickPoint(ctx, shape.depict.position, HitMatcher(shape, part = null), shape.describe()).let { clickPoint ->
            ctx.targetFor(DiagramElementKind.SHAPE, shape, shape.depict.position, clickPoint)
        }

    /**
     * Groups use findGroupBandPoint, since the group's body is covered by its member tables.
     */
    private fun clickGroup(ctx: ResolveContext, group: Group): ClickTarget =
        ctx.targetFor(DiagramElementKind.GROUP, group, group.position, findGroupBandPoint(ctx, group))

    /** The one item of [items] whose text [text] names; none or several is an error listing the texts. */
    private fun <T : Any> uniqueByNamePrefix(
        kindName: String,
        description: String,
        text: String,
        items: List<T>,
        comment: (T) -> String?,
    ): T {
        // An exact match that is unique wins; otherwise the text is taken as a prefix.
        val matches = matchByText(items, text, comment)
        if (matches.isEmpty()) {
            // Items with no comment are left out of the listed names, and each is listed by its
            // first line only.
            val names = items.mapNotNull { comment(it)?.firstLine() }
            throw notFound(
                "no $kindName on this diagram starts with \"$text\"" +
                    if (names.isEmpty()) {
                        "; the diagram has no $kindName"
                    } else {
                        "; the ${kindName}s it has, by their first line: ${names.joinToString { "\"$it\"" }}"
                    },
                description,
                names,
            )
        }
        if (matches.size > 1) {
            // In the ambiguous case the full comments are listed, since the first lines may be the
            // very text that failed to tell them apart.
            val comments = matches.map { comment(it).orEmpty() }
            throw ambiguous(
                "\"$text\" begins ${matches.size} ${kindName}s on this diagram; give more of the text to tell " +
                    "them apart: ${comments.joinToString { "\"$it\"" }}",
                description,
                comments,
            )
        }
        return matches.single()
    }

    /**
     * A whole text or its first line is taken at its word when exactly one item has it; otherwise
     * [text] is taken as a prefix of the items' texts.
     */
    private fun <T> matchByText(items: List<T>, text: String, comment: (T) -> String?): List<T> {
        // An item matches exactly when its whole text or its first line equals the text; an item
        // with no comment never matches.
        val exact = items.filter { item ->
            val itemText = comment(item)
            itemText != null && (itemText == text || itemText.firstLine() == text)
        }
        // Texts "Note" and "Notes" with text "Note": exactly one exact match, so "Note" is
        // returned even though both start with "Note".
        if (exact.size == 1) {
            return exact
        }
        // Two or more exact matches fall through to the prefix test, which returns at least those,
        // so the caller reports them as ambiguous.
        return items.filter { comment(it)?.startsWith(text) == true }
    }

    /**
     * Probes a grid of points inside [rect] and returns the first one the pane hits as [target];
     * failing that, the centre of [rect] with a note of what the probes hit instead.
     */
    private fun findClickPoint(ctx: ResolveContext, rect: BoundsSource, target: HitMatcher, what: String): ClickPoint {
        // What each probe hit instead, with the points that hit it.
        val elsewhere = LinkedHashMap<String, MutableList<String>>()
        // Probes are tried in gridPoints order, and the first one that hits the target is
        // returned, so the centre is preferred whenever it is free.
        for ((fx, fy) in gridPoints) {
            // Each fraction is scaled into the rect; with x 100 and width 40, fx 0.25 gives 110.
            val point = Point2D(rect.x + rect.width * fx, rect.y + rect.height * fy)
            val hit = ctx.hitAt(point)
            if (target.matches(hit)) {
                return ClickPoint(point, null)
            }
            // Probe points are grouped under what they hit; the LinkedHashMap keeps the order in
            // which each hit was first seen.
            elsewhere.getOrPut(describeHit(hit)) { mutableListOf() } += "(${point.x}, ${point.y})"
        }
        val otherwise = elsewhere.entries.joinToString("; ") { (hit, points) ->
            "the pane hits $hit at ${points.joinToString()}"
        }
        // No probe matched: this returns the centre together with a note listing what each group
        // of points hit, instead of throwing.
        return ClickPoint(rect.center, "no point tried inside $what is free for a click: $otherwise")
    }

    /** A group is probed on its name band, above its topmost member table. */
    private fun findGroupBandPoint(ctx: ResolveContext, group: Group): ClickPoint {
        // The band runs from the group's top down to its topmost member table.
        val bounds = group.position
        // A group with no member uses its bottom edge, so the band is the whole height.
        val firstMemberTop = group.depicts.minOfOrNull { it.position.y } ?: (bounds.y + bounds.height)
        // With the group at y 100 and height 200, and the first member at 160, the band is 60 high
        // and its middle is at 130; coerceIn keeps the band within the group when a member sits
        // above its top or below its bottom.
        val bandMiddle = bounds.y + (firstMemberTop - bounds.y).coerceIn(0.0, bounds.height) / 2
        // buildList is inline, so the return inside it returns from findGroupBandPoint at the
        // first probe that hits.
        val tried = buildList {
            for (fx in fractions) {
                val point = Point2D(bounds.x + bounds.width * fx, bandMiddle)
                val hit = ctx.hitAt(point)
                // The hit must be this very group object, compared by identity, not another group
                // with the same name.
                if (hit.unit === group) return ClickPoint(point, null)
                add("at (${point.x}, ${point.y}) the pane hits ${describeHit(hit)}")
            }
        }
        // Falls back to the middle of the band's width, with one entry per probe saying what it
        // hit.
        return ClickPoint(Point2D(bounds.x + bounds.width / 2, bandMiddle), "no point tried on the name band of group \"${group.name}\" is free for a click: ${tried.joinToString("; ")}")
    }

    /** The one depict of [table] on the diagram, in [schema] when one is given. */
    private fun findDepict(drawing: Drawing, table: String, schema: String?, description: String): Depict {
        // Table names are compared exactly, case included, and shapes are left out.
        val byName = nonShapeDepicts(drawing).filter { it.entity.name == table }
        if (byName.isEmpty()) {
            // Suggestions are only names that differ in case, given with their schema.
            val similar = nonShapeDepicts(drawing).filter { it.entity.name.equals(table, ignoreCase = true) }
                .map { it.entity.nameWithSchemaName }
            val suggestions = if (similar.isEmpty()) "" else "; the nearest names on it: ${similar.joinToString { "\"$it\"" }}"
            // A table that exists in the project but is not on the diagram gets its own message,
            // since it still cannot be addressed.
            val message = if (hasTable(drawing, table)) {
                "table \"$table\" is in the model but not on this diagram, and only what the diagram shows can be addressed$suggestions"
            } else {
                "no table named \"$table\" is on this diagram$suggestions"
            }
            throw notFound(message, description, similar)
        }
        // The schema filter applies only when the address gives a schema.
        val candidates = if (schema == null) byName else byName.filter { EntityNames.schemaOf(it.entity) == schema }
        if (candidates.isEmpty()) {
            val available = byName.map { it.entity.nameWithSchemaName }
            throw notFound("table \"$table\" is on this diagram as ${available.joinToString { "\"$it\"" }}, not in schema \"$schema\"", description, available)
        }
        // The same table name in several schemas without a schema is ambiguous; the
        // schema-qualified names are listed.
        if (candidates.size > 1) {
            val available = candidates.map { it.entity.nameWithSchemaName }
            throw ambiguous("table \"$table\" is on this diagram in ${candidates.size} schemas; say which with schema: ${available.joinToString { "\"$it\"" }}", description, available)
        }
        return candidates.single()
    }

    /** Descends a column path one name at a time; a name with no match is an error, not a guess. */
    private fun findAttribute(depict: Depict, path: List<String>, description: String): Attribute {
        // The first name is looked up among the table's top-level columns, and each next name
        // among the sub-columns of the one found.
        var container = depict.entity.attributes
        var found: Attribute? = null
        for (name in path) {
            val parent = found
            // When several columns at one level share a name, the first is taken.
            found = container.firstOrNull { it.name == name }
                ?: throw missingColumnError(depict, parent, name, container, description)
            // A column with no sub-columns gives an empty level, so any further name in the path
            // fails with no columns to suggest.
            container = found.subAttributes.orEmpty()
        }
        return found!!
    }

    /** The error for a path name with no column: it lists the columns at the level that was reached. */
    private fun missingColumnError(
        depict: Depict,
        parent: Attribute?,
        name: String,
        candidates: List<Attribute>,
        description: String,
    ): ToolCallException {
        val names = candidates.map { it.name }
        // Same suggestion rule as for relations: names that differ only in case, otherwise every
        // name at that level.
        val suggestions = names.filter { it.equals(name, ignoreCase = true) }.ifEmpty { names }
        // A null parent means the failing name was at the top level of the table.
        val holder = if (parent == null) "table \"${depict.entity.name}\"" else "column \"${parent.name}\" of table \"${depict.entity.name}\""
        return notFound(
            "$holder has no column named \"$name\"" +
                if (suggestions.isEmpty()) "" else "; the columns it has: ${suggestions.joinToString { "\"$it\"" }}",
            description,
            suggestions,
        )
    }

    /** The name cell of a column's row: right of its leftmost cells, left of its FK cell. */
    private fun columnRect(domNode: DiagramNode, depict: Depict, attribute: Attribute, rowIndex: Int): BoundsSource {
        // Rows start two units below the table's top, so row 0 begins at y + 2·UNIT and row n at y
        // + (n + 2)·UNIT.
        val x = depict.position.x
        val width = depict.position.width
        val top = depict.position.y + (rowIndex + 2) * Metrics.UNIT
        // The name cell starts after the leading cells: two units when the pane draws check boxes,
        // the indent for its depth when the column is collapsable, otherwise one unit for the
        // index cell.
        val left = if (domNode.drawsCheckBoxes()) 2 * Metrics.UNIT
        else if (attribute.isCollapsable) Metrics.UNIT + Metrics.STEP * (1 + Attribute.depthOf(attribute))
        else Metrics.UNIT
        // The width leaves out the leading cells and the one-unit FK cell at the right edge.
        return BoundsSource(x + left, top, width - Metrics.UNIT - left, Metrics.UNIT)
    }

    /** Where one of a column's parts sits on the row [columnRect] puts it. */
    private fun partRect(
        domNode: DiagramNode,
        depict: Depict,
        attribute: Attribute,
        rowIndex: Int,
        part: ColumnPart,
        description: String,
    ): BoundsSource {
        val u = Metrics.UNIT
        val left = depict.position.x
        val width = depict.position.width
        val top = depict.position.y + (rowIndex + 2) * u
        // The width of the collapse cell grows by one STEP for each level of nesting, plus one
        // STEP for the top level.
        val depth = u + Metrics.STEP * (1 + Attribute.depthOf(attribute))
        val whichColumn = "column \"${attribute.name}\" of table \"${depict.entity.name}\""
        // Returns Nothing, so each branch that calls it throws, and the when still yields a
        // BoundsSource.
        fun unreachable(reason: String): Nothing =
            throw notFound("$whichColumn $reason", description)
        return when (part) {
            ColumnPart.NAME -> columnRect(domNode, depict, attribute, rowIndex)
            // The FK cell is the last unit at the right edge of every row.
            ColumnPart.FK -> BoundsSource(left + width - u, top, u, u)
            // The index cell exists only when the pane draws no check boxes and the column is not
            // collapsable, matching partsForColumn.
            ColumnPart.INDEX ->
                if (domNode.drawsCheckBoxes()) {
                    unreachable("has no ${part.label()} part on this pane, which draws check boxes: " +
                        "its leftmost cell is the ${ColumnPart.CHECKBOX.label()} part")
                } else if (attribute.isCollapsable) {
                    unreachable("has no ${part.label()} part: it is collapsable, and its leftmost cell is the " +
                        "${ColumnPart.COLLAPSE.label()} part")
                } else {
                    BoundsSource(left, top, u, u)
                }
            ColumnPart.COLLAPSE ->
                if (!attribute.isCollapsable) {
                    unreachable("is not collapsable, so it has no ${part.label()} part")
                } else if (domNode.drawsCheckBoxes()) {
                    // With check boxes the check box takes the first unit, so the collapse control
                    // is the second.
                    BoundsSource(left + u, top, u, u)
                } else {
                    // Without check boxes the collapse cell starts at the left edge and spans the
                    // indent for its depth.
                    BoundsSource(left, top, depth, u)
                }
            ColumnPart.CHECKBOX ->
                if (!domNode.drawsCheckBoxes()) {
                    unreachable("has no ${part.label()} part: this pane draws no check boxes")
                } else {
                    BoundsSource(left, top, u, u)
                }
        }
    }

    /**
     * The header is one row high, placed at the drawing's header offset below the table's top.
     */
    private fun headerRect(depict: Depict): BoundsSource = BoundsSource(
        depict.position.x,
        depict.position.y + Drawing.headerOffset(),
        depict.position.width,
        Sizes.ROW_HEIGHT,
    )

    /** The strip below the shown rows, down to the bottom of the table. */
    private fun moreColumnsRect(depict: Depict): BoundsSource {
        // The two units above the first row plus one unit per shown row: with three shown rows,
        // the strip starts five units down and runs to the bottom of the table.
        val rowsHeight = (depict.visibleAttributes.size + 2) * Metrics.UNIT
        return BoundsSource(
            depict.position.x,
            depict.position.y + rowsHeight,
            depict.position.width,
            depict.position.height - rowsHeight,
        )
    }

    /**
     * The routing draws the relation into a fresh path, which gives the points used for probing.
     */
    private fun relationTarget(ctx: ResolveContext, relation: Relation): ClickTarget {
        val path = LinePath()
        ctx.drawing.routing.drawInto(relation, path, false)
        // When the context carries a note for relations, no probe is made and the snapped midpoint
        // of the line is used with that note.
        val clickPoint = ctx.unreachableRelationNote
            ?.let { ClickPoint(path.pointAt(0.5).snapToGrid(), it) }
            ?: findRelationPoint(ctx, relation, path)
        // A relation's bounds are just its label point, not the whole line.
        return ctx.targetFor(DiagramElementKind.RELATION, relation, BoundsSource(path.labelPoint()), clickPoint)
    }

    /** A probe on the line counts only where the pane hits this very relation, not another line near it. */
    private fun findRelationPoint(ctx: ResolveContext, relation: Relation, path: LinePath): ClickPoint {
        // Probes at the middle of the line first, then at a quarter and three quarters of its
        // length.
        val tried = buildList {
            for (f in fractions) {
                // Each point is snapped to the centre of its grid cell before the hit test, so the
                // point probed is the point that would be clicked.
                val point = path.pointAt(f).snapToGrid()
                val hit = ctx.hitAt(point)
                // Only the same relation object counts; a crossing or parallel line does not.
                if (hit.unit === relation) {
                    return ClickPoint(point, null)
                }
                add(describeRelationProbe(ctx, f, point, hit))
            }
        }
        return ClickPoint(path.pointAt(0.5).snapToGrid(), "no point tried on the line of relation \"${relation.name}\" is free for a click: ${tried.joinToString("; ")}")
    }

    private fun describeRelationProbe(ctx: ResolveContext, f: Double, point: Point2D, hit: PaneHit): String {
        val at = "at $f of its length (${point.x}, ${point.y}) the pane"
        val unit = hit.unit
        // A hit on a table, column or other unit that is not a group is reported as it stands.
        if (unit != null && unit !is Group) {
            return "$at hits ${describeHit(hit)}"
        }
        // With nothing hit, or only a group, which the line can run over, the relations the pane
        // finds at that point are listed to show why this one did not match.
        val byTheLine = ctx.relationsAt(point)
        val whatItFinds = if (byTheLine.isEmpty()) "finds no relation" else
            "finds ${byTheLine.size} relations, ${byTheLine.joinToString { "\"${it.name}\"" }}"
        return if (unit == null) "$at $whatItFinds" else "$at $whatItFinds, and hits ${describeHit(hit)}"
    }

    /**
     * Moves a point to the centre of its grid cell: x at 2.3 units floors to 2 and becomes 2.5
     * units.
     */
    private fun Point2D.snapToGrid(): Point2D {
        val u = Metrics.UNIT
        return Point2D((floor(x / u) + 0.5) * u, (floor(y / u) + 0.5) * u)
    }

    private val BoundsSource.center: Point2D get() = Point2D(x + width / 2, y + height / 2)

    /** The hit part the pane reports for this part of a column. */
    private fun ColumnPart.hitPart(): HitPart = when (this) {
        ColumnPart.NAME -> HitPart.column
        ColumnPart.FK -> HitPart.fk
        ColumnPart.INDEX -> HitPart.index
        ColumnPart.COLLAPSE -> HitPart.collapse
        ColumnPart.CHECKBOX -> HitPart.checkbox
    }

    /** The hit part the pane reports for this part of a table: its name, or the strip of hidden columns. */
    private fun AddressPartEntry.hitPart(): HitPart = when (this) {
        // The header is matched through the same hit part as a column name.
        AddressPartEntry.HEADER -> HitPart.column
        AddressPartEntry.MORE_COLUMNS -> HitPart.moreColumns
    }

    /** The column part a hit part stands for; anything else counts as the name. */
    private fun columnPartOf(part: HitPart?): ColumnPart = when (part) {
        HitPart.index -> ColumnPart.INDEX
        HitPart.fk -> ColumnPart.FK
        HitPart.collapse -> ColumnPart.COLLAPSE
        HitPart.checkbox -> ColumnPart.CHECKBOX
        else -> ColumnPart.NAME
    }

    private fun describeHit(hit: PaneHit): String {
        val unit = hit.unit ?: return "nothing"
        return when {
            // A column hit is described by the part it landed on, in the same labels an address
            // uses.
            unit is Attribute ->
                "the ${columnPartOf(hit.part).label()} part of column \"${unit.name}\" of table \"${unit.entity.name}\""
            // The more-columns strip is singled out so the message names it as an addressable
            // part; shapes are left to describe().
            unit is Entity && unit !is Shape && hit.part == HitPart.moreColumns ->
                "the ${AddressPartEntry.MORE_COLUMNS.label()} part of table \"${unit.name}\""
            else -> unit.describe()
        }
    }

    /** The shown columns, each with its name target and parts, then the hidden ones with neither. */
    private fun rowsOf(ctx: ResolveContext, depict: Depict): List<ColumnModel> =
        depict.visibleAttributes.mapIndexed { rowIndex, attribute ->
            ColumnModel(
                attribute,
                nameChain(attribute),
                hidden = false,
                nameTarget = columnPartTarget(ctx, depict, attribute, ColumnPart.NAME, columnRect(ctx.domNode, depict, attribute, rowIndex)),
                parts = partsForColumn(ctx.domNode, attribute),
            )
        } + depict.hiddenAttributes.map { attribute ->
            ColumnModel(attribute, nameChain(attribute), hidden = true, nameTarget = null, parts = emptyList())
        }

    /** The strip is offered only where the diagram hides a column. */
    private fun partsForTable(depict: Depict): List<AddressPartEntry> =
        if (depict.hiddenAttributes.isEmpty()) listOf(AddressPartEntry.HEADER)
        else listOf(AddressPartEntry.HEADER, AddressPartEntry.MORE_COLUMNS)

    /** The parts a column's row draws on this pane. */
    private fun partsForColumn(domNode: DiagramNode, attribute: Attribute): List<ColumnPart> {
        // NAME and FK are always present; the leading cell is a check box on such panes, otherwise
        // the index cell unless the column is collapsable; COLLAPSE is added for collapsable
        // columns.
        val parts = mutableListOf(ColumnPart.NAME)
        when {
            domNode.drawsCheckBoxes() -> parts += ColumnPart.CHECKBOX
            !attribute.isCollapsable -> parts += ColumnPart.INDEX
        }
        if (attribute.isCollapsable) parts += ColumnPart.COLLAPSE
        parts += ColumnPart.FK
        return parts
    }

    /** The names from the root column down to [attribute]. */
    private fun nameChain(attribute: Attribute): List<String> {
        // Unlike ancestorsOf, the chain includes the column itself, so it is the full path an
        // address uses.
        val chain = ArrayDeque<String>()
        var current: Attribute? = attribute
        while (current != null) {
            chain.addFirst(current.name)
            current = current.parentAttribute
        }
        return chain.toList()
    }

    /**
     * The text before the first line break, or the whole text when there is none.
     */
    private fun String.firstLine(): String = lineSequence().first()

    /**
     * These descriptions become the selector of every NotFound or Ambiguous failure, so they
     * repeat each field of the address.
     */
    private fun describeTarget(address: AddressTarget): String = when (address) {
        is TableAddress ->
            "table \"${address.table}\"${schemaSuffix(address.schema)}, part ${address.part.label()}"
        is ColumnItem ->
            "column ${quoteList(address.path)} of table \"${address.table}\"${schemaSuffix(address.schema)}, part ${address.part.label()}"
        is RelationItem ->
            "relation \"${address.name}\" of table \"${address.table}\"${schemaSuffix(address.schema)}"
        is CalloutItem2 -> "callout \"${address.text}\""
        is GroupItem -> "group \"${address.name}\""
        is ShapeItem -> "shape \"${address.text}\""
    }

    private fun schemaSuffix(schema: String?): String =
        schema?.let { " in schema \"$it\"" } ?: ""

    /** A single name quoted, or a path as a list of quoted names. */
    private fun quoteList(path: List<String>): String =
        if (path.size == 1) "\"${path.single()}\"" else path.map { "\"$it\"" }.toString()

    private fun describeRelation(relation: Relation): String {
        val name = relation.name
        val columnsName = relation.columnsName
        val targetEntity = relation.targetEntity
        return "\"$name\" from $columnsName to \"${targetEntity?.nameWithSchemaName}\""
    }

    private fun describeGroup(group: Group): String =
        "\"${group.name}\" at (${group.position.x}, ${group.position.y}) holding " +
            group.depicts.joinToString { "\"${it.entity.name}\"" }

    /**
     * Any other unit is described as a table, which covers entities that are not shapes.
     */
    private fun TreeUnit.describe(): String = when (this) {
        is Callout -> "the callout \"${comment?.firstLine() ?: ""}\""
        is Shape -> "the shape \"${comment?.firstLine() ?: ""}\""
        is Group -> "the group \"$name\""
        is Relation -> "relation \"$name\""
        is Attribute -> "column \"$name\" of table \"${entity.name}\""
        else -> "the table \"$name\""
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw and the compiler sees
     * that control ends there.
     */
    private fun notFound(message: String, target: String, candidates: List<String> = emptyList()): ToolCallException =
        ToolCallException(message, JsonCodec.encode(NotFound.serializer(), NotFound(selector = target, candidates = candidates)))

    private fun ambiguous(message: String, target: String, candidates: List<String>): ToolCallException =
        ToolCallException(message, JsonCodec.encode(Ambiguous.serializer(), Ambiguous(selector = target, candidates = candidates)))

    /** The table a press at the screen point of [asAddressed] lands on, or `null` when it lands on a callout or a shape. */
    private fun obstructionUnderPress(domNode: DiagramNode, asAddressed: ClickTarget): Depict? {
        // The earlier target's point is in screen coordinates and is converted to the canvas's
        // local space; when that conversion gives null, no obstruction is assumed.
        val localPoint = domNode.canvas().screenToLocal(asAddressed.point) ?: return null
        val topmost = domNode.hitAt(localPoint.x, localPoint.y)
        // Callouts and shapes are not treated as obstructions; only a table's depict is.
        if (topmost.unit is Callout || topmost.unit is Shape) return null
        // The depict is taken from the hit itself, so a hit on a column of a table yields that
        // table.
        return topmost.depict
    }

    companion object {
        /** Fractions along a line or a width at which probes are placed, the middle first. */
        private val fractions = listOf(0.5, 0.25, 0.75)

        /** Fractions of a rect's width and height at which probes are placed, the centre first. */
        private val gridPoints = listOf(
            0.5 to 0.5,
            0.25 to 0.5,
            0.75 to 0.5,
            0.5 to 0.25,
            0.5 to 0.75,
            0.25 to 0.25,
            0.75 to 0.25,
            0.25 to 0.75,
            0.75 to 0.75,
        )
    }

}
