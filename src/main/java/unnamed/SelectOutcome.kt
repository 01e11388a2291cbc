package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.SelectedThrough

/**
 * What selecting left: the item's display text [value] and [index], or for a CheckComboBox every item
 * [checked]; [through] says how the item was selected.
 */
class SelectOutcome(val value: String?, val index: Int?, val checked: List<String>?, val through: SelectedThrough?)
