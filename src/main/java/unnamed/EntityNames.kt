/*
 * Answers the name of the entity's schema, or null when there is no schema or no name.
 */
package unnamed

import com.alravia.dbschema.diagram.model.Entity

object EntityNames {
    /** The name of the schema that holds [entity], or null. */
    fun schemaOf(entity: Entity): String? = entity.schema?.name
}
