/*
 * Turns a resolved diagram item into the DiagramMatchInfo that diagram_find answers. State flags,
 * screen bounds and zoom are copied across, and model bounds become a DiagramRect. Callouts and
 * shapes are labelled by their comment. The address is rebuilt from the address target kind, so
 * later calls can reuse it in normalized form.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.address.AddressPart
import com.alravia.dbschema.ai.mcp.puppet.geometry.DiagramRect
import com.alravia.dbschema.ai.mcp.puppet.geometry.Point
import com.alravia.dbschema.ai.mcp.puppet.tool.DiagramMatchInfo
import com.alravia.dbschema.diagram.model.Attribute
import com.alravia.dbschema.diagram.model.Entity
import com.alravia.dbschema.diagram.model.Relation
import com.alravia.dbschema.diagram.model.TreeUnit

fun toMatchInfo(
    item: ClickTarget,
    diagram: String,
    fieldText: String,
    addressTarget: AddressTarget
): DiagramMatchInfo {
    return DiagramMatchInfo(
        kind = item.kind,
        name = labelOf(
            unit = item.element
        ),
        modelBounds = toRect(
            bounds = item.modelBounds
        ),
        screenBounds = item.bounds,
        clickPoint = Point(
            x = item.point.x,
            y = item.point.y
        ),
        visible = item.visible,
        clickable = item.clickable,
        reason = item.reason,
        selected = item.selected,
        highlighted = item.highlighted,
        zoom = item.zoom,
        routing = DiagramMeta.convert(
            fieldText = item.routing
        ),
        address = item.element.toAddress(
            diagram = diagramField(
                text = diagram,
                fallback = fieldText
            ),
            target = addressTarget
        )
    )
}

/**
 * Normalizes the captured diagram name. If DiagramFieldCodec.normalize throws
 * IllegalArgumentException, the diagram id from the request address is used instead.
 */
private fun diagramField(text: String, fallback: String): String {
    val field: String
    field = try {
        DiagramFieldCodec.normalize(
            which = "the diagram field of an address",
            text = text
        )
    } catch (ignored: IllegalArgumentException) {
        fallback
    }
    return field
}

/**
 * Callouts and shapes show the first line of their comment, or an empty label when the comment is
 * null. Every other unit uses its name.
 */
private fun labelOf(unit: TreeUnit): String {
    return when (unit) {
        is Callout -> {
            (unit.comment ?: "")
                .firstLine()
        }
        is Shape -> {
            (unit.comment ?: "")
                .firstLine()
        }
        else -> {
            unit.name
        }
    }
}

/**
 * lineSequence on an empty string yields one empty line, so first() returns "" rather than
 * throwing, and "a\nb" gives "a".
 */
private fun String.firstLine(): String {
    return lineSequence()
        .first()
}

private fun toRect(bounds: BoundsSource): DiagramRect {
    return DiagramRect(
        x = bounds.x,
        y = bounds.y,
        width = bounds.width,
        height = bounds.height
    )
}

/**
 * Table, column and relation addresses read the schema from the receiver, which must then be a
 * non-null Entity, Attribute or Relation. Callout, group and shape addresses use only the target's
 * text or name and ignore the receiver.
 */
private fun TreeUnit?.toAddress(diagram: String, target: AddressTarget): Address {
    return when (target) {
        is TableAddress -> {
            Address(
                diagram = diagram,
                table = target.table,
                schema = EntityNames.schemaOf(this!! as Entity),
                part = (target.part).partUnlessHeader()
            )
        }
        is ColumnItem -> {
            Address(
                diagram = diagram,
                table = target.table,
                schema = EntityNames.schemaOf((this!! as Attribute).entity),
                column = target.path.toSelector(),
                part = (target.part).partUnlessName()
            )
        }
        is RelationItem -> {
            Address(
                diagram = diagram,
                table = target.table,
                schema = EntityNames.schemaOf((this!! as Relation).entity),
                relation = target.name
            )
        }
        is CalloutItem2 -> {
            Address(
                diagram = diagram,
                callout = target.text
            )
        }
        is GroupItem -> {
            Address(
                diagram = diagram,
                group = target.name
            )
        }
        is ShapeItem -> {
            Address(
                diagram = diagram,
                shape = target.text
            )
        }
    }
}

/**
 * Yields the entry's part, or null when the entry is HEADER, so a HEADER entry adds no part to the
 * address.
 */
private fun AddressPartEntry.partUnlessHeader(): AddressPart? {
    return this.part.takeIf(
        predicate = { this != AddressPartEntry.HEADER }
    )
}

/**
 * The same rule applies to columns: NAME gives null, and any other entry gives its part.
 */
private fun ColumnPart.partUnlessName(): AddressPart? {
    return this.part.takeIf(
        predicate = { this != ColumnPart.NAME }
    )
}

/**
 * A path of exactly one name becomes SingleColumnPath. Any other size, including an empty list,
 * becomes NestedColumnPath, so ["a","b"] is nested.
 */
private fun List<String>.toSelector(): AddressSegment {
    val addressSegment: AddressSegment
    addressSegment = if (this.size == 1) {
        SingleColumnPath(
            name = this.single()
        )
    } else {
        NestedColumnPath(
            names = this
        )
    }
    return addressSegment
}
