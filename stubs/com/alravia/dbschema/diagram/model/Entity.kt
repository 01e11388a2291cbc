// Stand-in for the host application's diagram model class Entity.
package com.alravia.dbschema.diagram.model

import com.alravia.dbschema.schema.Schema

/** A table of the model, in its schema, with its columns and the relations (foreign keys) it owns. */
open class Entity(override val name: String, val schema: Schema? = null) : TreeUnit {
    internal val ownAttributes = ArrayList<Attribute>()
    internal val ownRelations = ArrayList<Relation>()

    /** The top-level columns, in order; a new [Attribute] without a parent adds itself here. */
    val attributes: List<Attribute>
        get() = ownAttributes

    /** The foreign keys this table owns; a new [Relation] adds itself here. */
    val relations: List<Relation>
        get() = ownRelations

    /** The name, qualified by the schema's name when the table has a schema. */
    val nameWithSchemaName: String
        get() = if (schema == null) name else "${schema.name}.$name"
}
