// Stand-in for the host application's diagram shape class.
package unnamed

import com.alravia.dbschema.diagram.model.Depict
import com.alravia.dbschema.diagram.model.Entity

/** A drawn figure with a [comment] text; the model keeps it as an entity with no name, drawn by its own [depict]. */
class Shape(val comment: String?, position: BoundsSource) : Entity("") {
    val depict: Depict = Depict(this, position)
}
