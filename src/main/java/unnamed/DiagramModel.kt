/*
 * Plain data holders for one diagram pane: the pane itself, its depicts and routing state, and
 * models for its elements. Each element model pairs a diagram model object with the ClickTarget
 * used to click it. TableModel nests ColumnModels, and a column's nameTarget and a relation's
 * target may be null.
 */
package unnamed

import com.alravia.dbschema.diagram.model.Attribute
import com.alravia.dbschema.diagram.model.Depict
import com.alravia.dbschema.diagram.model.Entity
import com.alravia.dbschema.diagram.model.Group
import com.alravia.dbschema.diagram.model.Relation

/** Everything one diagram pane shows, each element with the target a click on it takes. */
class DiagramModel(
    val tables: List<TableModel>,
    val relations: List<RelationModel>,
    val groups: List<GroupModel>,
    val callouts: List<CalloutModel>,
    val shapes: List<ShapeModel>,
    val pane: DiagramNode,
    val depicts: List<Depict>,
    val routingState: RoutingState,
)

class TableModel(
    val entity: Entity,
    val schema: String?,
    val bounds: BoundsSource,
    val headerTarget: ClickTarget,
    val parts: List<AddressPartEntry>,
    val columns: List<ColumnModel>,
)

/**
 * names is a list, so one column can carry several names; hidden stands apart from whether
 * nameTarget is null.
 */
class ColumnModel(
    val attribute: Attribute,
    val names: List<String>,
    val hidden: Boolean,
    val nameTarget: ClickTarget?,
    val parts: List<ColumnPart>,
)

/**
 * targetEntity and target are nullable, so a relation with no target entity or click point still
 * gets a model.
 */
class RelationModel(val relation: Relation, val entity: Entity, val targetEntity: Entity?, val drawn: Boolean, val target: ClickTarget?)

class GroupModel(val group: Group, val target: ClickTarget)

class CalloutModel(val callout: Callout, val text: String, val target: ClickTarget)

class ShapeModel(val shape: Shape, val text: String, val target: ClickTarget)
