// Stand-in for the host application's diagram model class Relation.
package com.alravia.dbschema.diagram.model

/**
 * A foreign key named [name], owned by [entity], from its [columns] to [targetEntity]; [identifying] where those columns
 * are part of [entity]'s primary key. A new relation adds itself to [entity].
 */
class Relation(
    override val name: String,
    val entity: Entity,
    val targetEntity: Entity?,
    val columns: List<Attribute> = emptyList(),
    val identifying: Boolean = false,
) : TreeUnit {
    init {
        entity.ownRelations += this
    }

    /** The names of the foreign key's columns, comma-separated. */
    val columnsName: String
        get() = columns.joinToString(", ") { it.name }
}
