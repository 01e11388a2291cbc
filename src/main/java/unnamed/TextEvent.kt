/*
 * Turns a key combination into the label shown on a recording, with modifiers first and in a fixed
 * order.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.input.Modifier
import javafx.scene.input.KeyCodeCombination
import javafx.scene.input.KeyCombination

/** The [text] a key press shows on the recording, such as "Ctrl+S"; [hasText] is false when there is none. */
class TextEvent(val text: String) {
    val hasText: Boolean get() = text.isNotEmpty()

    companion object {
        /** The keys of [combination], modifiers first, with SHORTCUT shown as [shortcut], the key it stands for. */
        fun from(combination: KeyCodeCombination, shortcut: Modifier): TextEvent {
            // A modifier counts when it is down directly, or when SHORTCUT is down and the
            // platform's shortcut key is that modifier.
            fun held(value: KeyCombination.ModifierValue, modifier: Modifier) =
                value == KeyCombination.ModifierValue.DOWN ||
                    (combination.shortcut == KeyCombination.ModifierValue.DOWN && shortcut == modifier)
            // Ctrl, Alt, Shift and Meta come before the key name. SHORTCUT+S with shortcut CTRL
            // gives "Ctrl+S"; with META it gives "Meta+S".
            val keys = buildList {
                if (held(combination.control, Modifier.CTRL)) add("Ctrl")
                if (held(combination.alt, Modifier.ALT)) add("Alt")
                if (held(combination.shift, Modifier.SHIFT)) add("Shift")
                if (held(combination.meta, Modifier.META)) add("Meta")
                add(combination.code.getName())
            }
            return TextEvent(keys.joinToString("+"))
        }
    }
}
