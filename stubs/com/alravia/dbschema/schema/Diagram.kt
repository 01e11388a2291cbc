// Stand-in for the host application's class Diagram.
package com.alravia.dbschema.schema

import com.alravia.dbschema.diagram.model.Depict
import com.alravia.dbschema.diagram.model.Drawing
import unnamed.BoundsSource
import unnamed.Metrics

/** A drawing that belongs to a [project], or to none. */
class Diagram(val project: Project?) : Drawing() {
    companion object {
        /** A diagram of every table of [project], two to a row, each as tall as its columns. */
        fun of(project: Project): Diagram = Diagram(project).apply {
            val tables = project.schemas.flatMap { it.tables }
            tables.chunked(2).fold(Metrics.UNIT * 2) { top, row ->
                val placed = row.mapIndexed { column, table ->
                    val width = maxOf(8.0 * (table.attributes.map { it.name } + table.name).maxOf { it.length } + 3 * Metrics.UNIT, 160.0)
                    Depict(table, BoundsSource(Metrics.UNIT * 2 + column * 300.0, top, width, (2 + table.attributes.size) * Metrics.UNIT))
                }
                depicts += placed
                top + placed.maxOf { it.position.height } + Metrics.UNIT * 3
            }
        }
    }
}
