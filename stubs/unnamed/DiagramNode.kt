// Stand-in for the host application's diagram pane.
package unnamed

import com.alravia.dbschema.diagram.model.Attribute
import com.alravia.dbschema.diagram.model.Depict
import com.alravia.dbschema.diagram.model.Drawing
import com.alravia.dbschema.diagram.model.Relation
import com.alravia.dbschema.diagram.model.TreeSelection
import javafx.geometry.Point2D
import javafx.scene.layout.Pane
import javafx.scene.transform.Scale
import kotlin.math.floor

/**
 * The pane that shows a [drawing]. Its [canvas] is the page, in page units, scaled by [zoom]; it draws
 * nothing of its own. A press on the canvas selects what it hits.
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
        page.resizeRelocate(0.0, 0.0, width / zoom, height / zoom)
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
}
