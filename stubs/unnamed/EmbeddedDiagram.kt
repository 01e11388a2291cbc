// Stand-in for the host application's embedded diagram pane.
package unnamed

import com.alravia.dbschema.diagram.model.Drawing

/** A diagram pane shown inside another view rather than as a diagram pane of its own. */
class EmbeddedDiagram(drawing: Drawing, checkBoxes: Boolean = false) : DiagramNode(drawing, checkBoxes)
