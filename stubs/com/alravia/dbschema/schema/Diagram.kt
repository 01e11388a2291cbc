// Stand-in for the host application's class Diagram.
package com.alravia.dbschema.schema

import com.alravia.dbschema.diagram.model.Drawing

/** A drawing that belongs to a [project], or to none. */
class Diagram(val project: Project?) : Drawing()
