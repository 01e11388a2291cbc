// Stand-in for the host application's diagram pane.
package unnamed

import com.alravia.dbschema.diagram.model.Attribute
import com.alravia.dbschema.diagram.model.Depict
import com.alravia.dbschema.diagram.model.Drawing
import com.alravia.dbschema.diagram.model.Relation
import com.alravia.dbschema.diagram.model.TreeSelection
import javafx.geometry.Point2D
import javafx.scene.control.Label
import javafx.scene.layout.Pane
import javafx.scene.layout.VBox
import javafx.scene.shape.Line
import javafx.scene.shape.Rectangle
import javafx.scene.transform.Scale
import kotlin.math.floor

/**
 * The pane that shows a [drawing]. Its [canvas] is the page, in page units, scaled by [zoom]: each group as a frame, each
 * relation as a line, each table as a box of its name and its shown columns, each callout and shape as its text. A press on
 * the canvas selects what it hits. It asks for the size of the page, so that a scroll pane around it scrolls the page.
 */
open class DiagramNode(val drawing: Drawing, private val checkBoxes: Boolean = false) : Pane() {
    private val page = Pane()
    private val selection = TreeSelection()
    private val scale = Scale(1.0, 1.0)

    var zoom: Double = 1.0
        set(value) {
            field = value
            scale.x = value
            scale.y = value
            requestLayout()
        }

    init {
        page.transforms += scale
        children += page
        page.setOnMousePressed { event ->
            selection.elements.clear()
            hitAt(event.x, event.y).unit?.let { selection.elements += it }
        }
    }

    /** Whether each column row starts with a check box. */
    /** The node the page is drawn on; its local coordinates are page units. */
    fun canvas(): Pane = page

    fun drawsCheckBoxes(): Boolean = checkBoxes

    fun selected(): TreeSelection = selection

    override fun layoutChildren() {
        draw()
        page.resizeRelocate(0.0, 0.0, width / zoom, height / zoom)
    }

    override fun computePrefWidth(height: Double): Double = (extent().maxOfOrNull { it.x + it.width } ?: 0.0) * zoom + MARGIN

    override fun computePrefHeight(width: Double): Double = (extent().maxOfOrNull { it.y + it.height } ?: 0.0) * zoom + MARGIN

    private fun extent(): List<BoundsSource> = drawing.depicts.map { it.position } + drawing.groups.map { it.position } + drawing.callouts.map { it.position }

    /** What was drawn last, so the page is drawn again only when the drawing changed. */
    private var drawn: List<Any> = emptyList()

    private fun draw() {
        val now = extent().map { listOf(it.x, it.y, it.width, it.height) } + drawing.depicts.map { it.visibleAttributes } + listOf(drawing.routing.lines())
        if (now == drawn) return
        drawn = now
        page.children.setAll(
            drawing.groups.map { group -> box(group.position, Rectangle(group.position.width, group.position.height).apply { styleClass += "diagram-group"; fill = null; stroke = javafx.scene.paint.Color.GRAY }) } +
                drawing.routing.lines().map { relation ->
                    val points = LinePath().also { drawing.routing.drawInto(relation, it, false) }.points
                    Line(points.first().x, points.first().y, points.last().x, points.last().y).apply { styleClass += "diagram-relation"; isMouseTransparent = true }
                } +
                drawing.depicts.map { depict ->
                    val entity = depict.entity
                    val content = if (entity is Shape) listOf(Label(entity.comment.orEmpty()))
                    else listOf(Label(entity.name).apply { styleClass += "diagram-table-name"; prefHeight = 2 * Metrics.UNIT; minHeight = USE_PREF_SIZE }) + depict.visibleAttributes.map { column ->
                        Label("  ".repeat(Attribute.depthOf(column)) + column.name).apply { prefHeight = Metrics.UNIT; minHeight = USE_PREF_SIZE }
                    }
                    box(depict.position, VBox(*content.toTypedArray()).apply {
                        styleClass += "diagram-table"
                        style = "-fx-background-color: white; -fx-border-color: #4a6fa5; -fx-padding: 0 4 0 4;"
                    })
                } +
                drawing.callouts.map { callout -> box(callout.position, Label(callout.comment.orEmpty()).apply { style = "-fx-background-color: lightyellow;" }) },
        )
    }

    /** [node] placed at [position] and sized to it; it takes no events, which the page reads itself. */
    private fun box(position: BoundsSource, node: javafx.scene.Node): javafx.scene.Node = node.apply {
        isMouseTransparent = true
        relocate(position.x, position.y)
        (this as? javafx.scene.layout.Region)?.apply {
            setMinSize(position.width, position.height)
            setPrefSize(position.width, position.height)
            setMaxSize(position.width, position.height)
        }
    }

    /** What the page point ([x], [y]) hits, topmost first: a callout, a table or shape, a relation's line, a group. */
    fun hitAt(x: Double, y: Double): PaneHit {
        drawing.callouts.lastOrNull { it.position.holds(x, y) }?.let { return PaneHit(it, null, null) }
        drawing.depicts.lastOrNull { it.position.holds(x, y) }?.let { return hitIn(it, x, y) }
        drawing.routing.lines().lastOrNull { isNearLine(it, x, y) }?.let { return PaneHit(it, null, null) }
        drawing.groups.lastOrNull { it.position.holds(x, y) }?.let { return PaneHit(it, null, null) }
        return PaneHit(null, null, null)
    }

    /**
     * Inside a table: the name row; below the first two units, one row per shown column, whose leftmost cells are
     * the check box, collapse or index cell and whose rightmost cell is the foreign key; then the strip of hidden columns.
     */
    private fun hitIn(depict: Depict, x: Double, y: Double): PaneHit {
        val entity = depict.entity
        if (entity is Shape) return PaneHit(entity, null, depict)
        val u = Metrics.UNIT
        val top = depict.position.y
        val headerTop = top + Drawing.headerOffset()
        if (y >= headerTop && y < headerTop + Sizes.ROW_HEIGHT) return PaneHit(entity, HitPart.column, depict)
        val rows = depict.visibleAttributes
        val row = floor((y - top) / u).toInt() - 2
        if (row < 0) return PaneHit(entity, null, depict)
        if (row >= rows.size) {
            return PaneHit(entity, if (depict.hiddenAttributes.isEmpty()) null else HitPart.moreColumns, depict)
        }
        val attribute = rows[row]
        val dx = x - depict.position.x
        val part = when {
            dx >= depict.position.width - u -> HitPart.fk
            drawsCheckBoxes() -> when {
                dx < u -> HitPart.checkbox
                dx < 2 * u && attribute.isCollapsable -> HitPart.collapse
                else -> HitPart.column
            }
            attribute.isCollapsable ->
                if (dx < u + Metrics.STEP * (1 + Attribute.depthOf(attribute))) HitPart.collapse else HitPart.column
            dx < u -> HitPart.index
            else -> HitPart.column
        }
        return PaneHit(attribute, part, depict)
    }

    /** A line is hit within one unit of it. */
    private fun isNearLine(relation: Relation, x: Double, y: Double): Boolean {
        val path = LinePath().also { drawing.routing.drawInto(relation, it, false) }
        val point = Point2D(x, y)
        return path.points.zipWithNext().any { (a, b) -> distance(point, a, b) <= Metrics.UNIT }
    }

    private fun distance(point: Point2D, a: Point2D, b: Point2D): Double {
        val ab = b.subtract(a)
        val lengthSquared = ab.dotProduct(ab)
        val t = if (lengthSquared == 0.0) 0.0 else (point.subtract(a).dotProduct(ab) / lengthSquared).coerceIn(0.0, 1.0)
        return point.distance(a.add(ab.multiply(t)))
    }

    private fun BoundsSource.holds(px: Double, py: Double): Boolean =
        px >= x && px < x + width && py >= y && py < y + height

    private companion object {
        const val MARGIN = 40.0
    }
}
