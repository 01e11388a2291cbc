/*
 * Converts text and key names into what key events need. map cuts text into keystrokes, keyCode
 * picks the key each keystroke presses, and keyTyped picks the character its typed event carries.
 * keyCombination parses names and accepts bare KeyCode names that the JavaFX parser would read as
 * characters.
 */
package unnamed

import javafx.scene.input.KeyCharacterCombination
import javafx.scene.input.KeyCode
import javafx.scene.input.KeyCodeCombination
import javafx.scene.input.KeyCombination

/** Maps text to keystrokes, and key names to key combinations. */
object KeyMapper {

    /** [text] cut into keystrokes: one per character, with a CR LF pair as one Enter. */
    fun map(text: String): List<String> {
        val keys = ArrayList<String>()
        var i = 0
        while (i < text.length) {
            // The CR LF pair is checked first so it counts once, and a surrogate pair stays whole;
            // "a\r\nb" gives ["a", "\r\n", "b"].
            val size = if (text.startsWith("\r\n", i)) 2 else Character.charCount(text.codePointAt(i))
            keys += text.substring(i, i + size)
            i += size
        }
        return keys
    }

    /** The key that types the keystroke [key]; UNDEFINED for a character no key of its own types. */
    fun keyCode(key: String): KeyCode = when {
        // All three line endings press Enter.
        key == "\n" || key == "\r" || key == "\r\n" -> KeyCode.ENTER
        key == "\t" -> KeyCode.TAB
        key == " " -> KeyCode.SPACE
        // A lowercase letter presses the same key as its capital; no Shift is added here.
        key.length == 1 && key[0] in 'a'..'z' -> KeyCode.valueOf(key.uppercase())
        key.length == 1 && key[0] in 'A'..'Z' -> KeyCode.valueOf(key)
        // "5" gives DIGIT5.
        key.length == 1 && key[0] in '0'..'9' -> KeyCode.valueOf("DIGIT$key")
        else -> KeyCode.UNDEFINED
    }

    /** The character the KEY_TYPED event of the keystroke [key] carries: a carriage return for Enter. */
    fun keyTyped(key: String, code: KeyCode): String = if (code == KeyCode.ENTER) "\r" else key

    /**
     * The key combination [keys] names, as KeyCombination.valueOf reads it ("Shortcut+A", "Ctrl+Shift+TAB"),
     * with a key also named by its KeyCode constant ("ESCAPE", "PAGE_UP").
     *
     * @throws IllegalArgumentException with the parse failure as its cause when [keys] is no combination,
     * and without a cause when it names a character rather than a key.
     */
    fun keyCombination(keys: String): KeyCodeCombination {
        val parsed = try {
            KeyCombination.valueOf(keys)
        } catch (e: IllegalArgumentException) {
            // The parser's own exception becomes the cause.
            throw IllegalArgumentException("\"$keys\" is not a key combination", e)
        }
        // A key-code combination needs no further work and is returned as parsed.
        if (parsed is KeyCodeCombination) return parsed
        // valueOf returns either a key-code or a key-character combination, so this cast covers
        // the other case.
        val character = (parsed as KeyCharacterCombination).character
        // A quoted key ("Ctrl+'x'") names a character; an unquoted one that KeyCombination reads as a character ("ESCAPE") names a key.
        val named = if (keys.trimEnd().endsWith('\'')) null else KeyCode.entries.firstOrNull { it.name.equals(character.trim().replace(' ', '_'), ignoreCase = true) }
        if (named != null) {
            // The parsed modifiers carry over to the key-code form.
            return KeyCodeCombination(named, parsed.shift, parsed.control, parsed.alt, parsed.meta, parsed.shortcut)
        }
        // A single character such as "Ctrl+'x'" is refused without a cause.
        if (character.codePointCount(0, character.length) == 1) {
            throw IllegalArgumentException("\"$keys\" names the character \"$character\", which no key of its own types.")
        }
        // A longer name that matches no key, such as "Ctrl+FOO", gets a cause listing how keys are
        // named.
        throw IllegalArgumentException(
            "\"$keys\" is not a key combination",
            IllegalArgumentException("no key is named \"$character\"; name keys as JavaFX does, such as ENTER, ESCAPE, PAGE_UP, F5 or A"),
        )
    }
}
