// Stand-in for the host application's class FxGenerateScriptTask.
package com.alravia.dbschema.dbms.scripts.model

import com.alravia.dbschema.diagram.model.Entity
import com.alravia.dbschema.diagram.model.TreeSelection
import com.alravia.dbschema.schema.Project
import java.io.StringWriter
import javafx.concurrent.Task
import unnamed.OfferHost

/**
 * Writes the DDL of the tables in [selection] of [project] to [sw]: with [create] their CREATE
 * TABLE statements, with [drop] a DROP TABLE before each, with [comments] a comment line naming
 * each, and with [qualified] the names qualified by their schema; [delimiter] ends each statement
 * (";" when null).
 */
open class FxGenerateScriptTask(
    protected val host: OfferHost,
    protected val project: Project,
    private val selection: TreeSelection,
    private val create: Boolean,
    private val drop: Boolean,
    private val comments: Boolean,
    private val qualified: Boolean,
    private val delimiter: String?,
) : Task<Unit>() {
    val sw = StringWriter()

    override fun call() {
        val end = delimiter ?: ";"
        selection.elements.filterIsInstance<Entity>().forEach { table ->
            val name = if (qualified) table.nameWithSchemaName else table.name
            if (comments) sw.append("-- ").append(name).append('\n')
            if (drop) sw.append("DROP TABLE ").append(name).append(end).append('\n')
            if (create) {
                sw.append("CREATE TABLE ").append(name).append(" (\n")
                sw.append(table.attributes.joinToString(",\n") { "    ${it.name}" })
                sw.append("\n)").append(end).append('\n')
            }
        }
    }
}
