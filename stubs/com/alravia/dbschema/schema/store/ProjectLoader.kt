// Stand-in for the host application's class ProjectLoader.
package com.alravia.dbschema.schema.store

import com.alravia.dbschema.diagram.model.Entity
import com.alravia.dbschema.schema.Project
import com.alravia.dbschema.schema.Schema
import java.io.File
import unnamed.OpenSqliteTask

/**
 * Loads the project kept in [file]: a line `schema NAME` for each schema, followed by a line
 * `table NAME` for each of its tables; a SQLite database file loads as [OpenSqliteTask] reads it.
 */
class ProjectLoader(val file: File) {
    val project: Project = if (OpenSqliteTask.isDatabase(file)) OpenSqliteTask.read(file) else Project(file.nameWithoutExtension).apply {
        var schema: Schema? = null
        file.readLines().map { it.trim() }.filter { it.isNotEmpty() }.forEach { line ->
            val (kind, name) = line.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (kind) {
                "schema" -> schema = Schema(name).also { schemas += it }
                "table" -> checkNotNull(schema) { "$file: a table before any schema" }.let { it.tables += Entity(name, it) }
                else -> throw IllegalArgumentException("$file: not a project line: $line")
            }
        }
    }

    companion object {
        /** Writes [project] to [file] in the form that loads. */
        fun write(project: Project, file: File) {
            file.writeText(project.schemas.joinToString("") { schema ->
                "schema ${schema.name}\n" + schema.tables.joinToString("") { "table ${it.name}\n" }
            })
        }
    }
}
