// Stand-in for the host application's diagram hit-test result.
package unnamed

import com.alravia.dbschema.diagram.model.Depict
import com.alravia.dbschema.diagram.model.TreeUnit

/** What a point on a diagram pane hits: the topmost [unit] there, the [part] of it, and the [depict] the unit is drawn in. All null for empty page. */
class PaneHit(val unit: TreeUnit?, val part: HitPart?, val depict: Depict?)
