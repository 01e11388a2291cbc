// Stand-in for the host application's diagram model class Depict.
package com.alravia.dbschema.diagram.model

import unnamed.BoundsSource

/** One table as a diagram draws it: the [entity], where it is, and which of its columns show. */
class Depict(val entity: Entity, var position: BoundsSource) {
    /** Columns this diagram hides, each with everything under it. */
    val hiddenAttributes: MutableList<Attribute> = ArrayList()

    /** Columns with subcolumns that are expanded here; any other is collapsed. */
    val expandedAttributes: MutableSet<Attribute> = HashSet()

    /** The rows drawn, top to bottom: the columns that are not hidden, each followed by its subcolumns when expanded. */
    val visibleAttributes: List<Attribute>
        get() = ArrayList<Attribute>().also { addShown(entity.attributes, it) }

    private fun addShown(attributes: List<Attribute>, rows: MutableList<Attribute>) {
        for (attribute in attributes) {
            if (attribute in hiddenAttributes) continue
            rows += attribute
            if (attribute in expandedAttributes) addShown(attribute.subAttributes, rows)
        }
    }
}
