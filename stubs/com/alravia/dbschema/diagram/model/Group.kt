// Stand-in for the host application's diagram model class Group.
package com.alravia.dbschema.diagram.model

import unnamed.BoundsSource

/** A named frame drawn around some tables of a diagram. */
class Group(override val name: String, val position: BoundsSource) : TreeUnit {
    /** The tables the group holds. */
    val depicts: MutableList<Depict> = ArrayList()
}
