/*
 * Sealed: a text cursor is either a Caret or a Selection and nothing else.
 */
package unnamed;

public sealed interface TextCursor permits Caret, Selection {
}
