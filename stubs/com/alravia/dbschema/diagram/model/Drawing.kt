// Stand-in for the host application's diagram model class Drawing.
package com.alravia.dbschema.diagram.model

import unnamed.BoundsSource
import javafx.geometry.Point2D
import unnamed.Callout
import unnamed.LinePath
import unnamed.Metrics
import unnamed.Shape

/** What a diagram draws: tables and shapes (depicts), groups and callouts, and the lines of relations between tables. */
open class Drawing {
    /** Tables and shapes, bottom-most first. */
    val depicts: MutableList<Depict> = ArrayList()
    val groups: MutableList<Group> = ArrayList()
    val callouts: MutableList<Callout> = ArrayList()

    /** Relations this drawing does not draw. */
    val hiddenRelations: MutableSet<Relation> = HashSet()

    val routing: Routing = Routing()

    /** The shapes among the depicts. */
    val shapes: List<Shape>
        get() = depicts.mapNotNull { it.entity as? Shape }

    /** The depict that draws [entity], a table or a shape, or null when the drawing does not show it. */
    fun getDepictIncludingShapeFor(entity: Entity): Depict? = depicts.firstOrNull { it.entity === entity }

    fun isRelationHidden(relation: Relation): Boolean = relation in hiddenRelations

    /** The lines of the relations: a straight line from the centre of the owning table to the centre of the target. */
    inner class Routing {
        /** The relations that have a line: owned by a table on the drawing, to a table on it, and not hidden. */
        fun lines(): List<Relation> = depicts
            .filter { it.entity !is Shape }
            .flatMap { it.entity.relations }
            .filter { relation ->
                val target = relation.targetEntity
                target != null && getDepictIncludingShapeFor(target) != null && !isRelationHidden(relation)
            }

        /** Puts the points of [relation]'s line into [path], which stays empty when either end is not drawn. */
        fun drawInto(relation: Relation, path: LinePath, flag: Boolean) {
            // What the flag asks for cannot be told from its callers, which pass false; it changes nothing here.
            path.points.clear()
            val from = getDepictIncludingShapeFor(relation.entity) ?: return
            val to = relation.targetEntity?.let { getDepictIncludingShapeFor(it) } ?: return
            path.points += centreOf(from.position)
            path.points += centreOf(to.position)
        }

        private fun centreOf(rect: BoundsSource): Point2D = Point2D(rect.x + rect.width / 2, rect.y + rect.height / 2)
    }

    companion object {
        /** Where a table's name row starts below its top edge: centred in the two units above the first column row. */
        @JvmStatic
        fun headerOffset(): Double = Metrics.UNIT / 2
    }
}
