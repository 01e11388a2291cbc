// Stand-in for the host application's diagram model class Attribute.
package com.alravia.dbschema.diagram.model

/** A column of [entity]; a nested column has a [parentAttribute]. A new column adds itself to its parent or its table. */
class Attribute(
    override val name: String,
    val entity: Entity,
    val parentAttribute: Attribute? = null,
) : TreeUnit {
    private val children = ArrayList<Attribute>()

    init {
        if (parentAttribute == null) entity.ownAttributes += this else parentAttribute.children += this
    }

    /** The columns nested in this one, in order. */
    val subAttributes: List<Attribute>
        get() = children

    /** A column with subcolumns can be collapsed and expanded on a diagram. */
    val isCollapsable: Boolean
        get() = subAttributes.isNotEmpty()

    companion object {
        /** How many ancestors [attribute] has: 0 for a top-level column. */
        @JvmStatic
        fun depthOf(attribute: Attribute): Int =
            generateSequence(attribute.parentAttribute) { it.parentAttribute }.count()
    }
}
