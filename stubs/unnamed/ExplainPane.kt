// Stand-in for the host application's class ExplainPane, an explain plan.
package unnamed

import javafx.scene.control.Label

/** Shows the explain [plan] of a statement. */
class ExplainPane(val plan: String) : Label(plan)
