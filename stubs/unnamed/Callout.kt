// Stand-in for the host application's diagram callout class.
package unnamed

import com.alravia.dbschema.diagram.model.TreeUnit

/** A note drawn on a diagram: its [comment] text at [position]. It has no name of its own. */
class Callout(val comment: String?, val position: BoundsSource) : TreeUnit {
    override val name: String = ""
}
