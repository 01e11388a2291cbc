/*
 * Builds menu items whose ids are their keys, whose text comes from ChatDialogs under "key.text",
 * and whose handlers come from handlerFor.
 */
package unnamed

import javafx.scene.control.Menu
import javafx.scene.control.MenuItem
import javafx.scene.control.RadioMenuItem
import javafx.scene.control.SeparatorMenuItem
import javafx.scene.control.ToggleGroup

/** Fills menus from keys: each item shows its key's text and calls the handler of that key. */
object MenuBuilder {
    private const val SEPARATOR = "separator"

    /** Adds an item for each key to [menu], "separator" adding a separator line. */
    fun addItems(menu: Menu, rx: ChatDialogs, vararg keys: String): Menu = menu.apply {
        // Keys map to items in order, and each "separator" becomes a separator line.
        items.addAll(keys.map { key -> if (key == SEPARATOR) SeparatorMenuItem() else bind(MenuItem(), rx, key) })
    }

    /** Adds one choice for each key to [menu]; one choice at a time is selected. */
    fun addChoices(menu: Menu, rx: ChatDialogs, vararg keys: String): Menu = menu.apply {
        val group = ToggleGroup()
        // All choices share one toggle group, which keeps at most one selected.
        items.addAll(keys.map { key -> bind(RadioMenuItem().apply { toggleGroup = group }, rx, key) })
    }

    private fun <T : MenuItem> bind(item: T, rx: ChatDialogs, key: String): T = item.apply {
        // The key becomes the item's id, so lookups by key can find it.
        id = key
        text = rx.text("$key.text")
        val handler = rx.handlerFor(key)
        onAction = handler
        // A key with no handler still gets an item, shown disabled.
        isDisable = handler == null
    }
}
