// Stand-in for the host application's diagram model class TreeUnit.
package com.alravia.dbschema.diagram.model

/** Anything of the model that a diagram shows under a name: a table, a column, a relation, a group, a callout. */
interface TreeUnit {
    val name: String
}
