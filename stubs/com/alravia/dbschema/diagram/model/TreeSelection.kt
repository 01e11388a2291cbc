// Stand-in for the host application's diagram model class TreeSelection.
package com.alravia.dbschema.diagram.model

/** The model elements that are selected. */
class TreeSelection {
    val elements: MutableList<TreeUnit> = ArrayList()
}
