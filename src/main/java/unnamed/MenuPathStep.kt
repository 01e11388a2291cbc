package unnamed

import kotlinx.serialization.Serializable

/**
 * One control that no address names alone, as a line of unaddressed-controls.jsonl: a menu item
 * with no selector ("MENU_ITEM"), or an address that several things answer to ("AMBIGUOUS_ADDRESS").
 */
@Serializable
data class MenuPathStep(
    val windowId: String?,
    val logicalNode: String,
    val logicalId: String,
    val selector: String? = null,
)
