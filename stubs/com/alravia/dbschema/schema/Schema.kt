// Stand-in for the host application's class Schema.
package com.alravia.dbschema.schema

import com.alravia.dbschema.diagram.model.Entity

/** A schema of a project, with its tables and views. */
class Schema(val name: String, val catalogName: String? = null) {
    val tables: MutableList<Entity> = ArrayList()
    val views: MutableList<Entity> = ArrayList()
}
