/*
 * Bridges a CodeEditor, which reports zero-based line and column positions, and callers that use
 * one-based carets and lines or offset-based selections. To read a selection, every line is joined
 * with newlines and each zero-based end is turned into an offset into that text. Setting a caret
 * or selection converts the other way through TextPositions.
 */
package unnamed

class EditorActions {

    fun setSelection(editor: CodeEditor, cursor: TextCursor) {
        when (cursor) {
            is Caret -> {
                val position = TextPositions.toPoint(cursor)
                editor.moveCaret(position.line, position.character)
            }

            is Selection -> {
                val (anchor, head) = TextPositions.selectionToRange(cursor, editor.text())
                editor.select(anchor, head)
            }
        }
    }

    fun getLines(editor: CodeEditor, fromLine: Int = 1, toLine: Int = editor.lineCount()): String {
        require(fromLine in 1..editor.lineCount()) {
            "fromLine $fromLine is out of range for an editor of ${editor.lineCount()} lines"
        }
        require(toLine in fromLine..editor.lineCount()) {
            "toLine $toLine is out of range for an editor of ${editor.lineCount()} lines starting at fromLine $fromLine"
        }
        return (fromLine..toLine).joinToString(separator = "\n", transform = { getLineText(editor, it) })
    }


    fun insertText(editor: CodeEditor, text: String) {
        editor.insert(text)
    }

    /** Returns the caret as a one-based line and column. */
    fun getCaretPosition(editor: CodeEditor): Caret {
        // The cast throws ClassCastException if the caret position is not a LinePosition.
        val position = editor.caretPosition() as LinePosition
        return Caret(position.line + 1, position.character + 1)
    }

    fun getSelectionRange(editor: CodeEditor): Selection? {
        if (!editor.selectionModel().hasSelection()) return null
        // The full text is rebuilt so that both selection ends can be mapped to offsets by
        // counting newlines.
        val lineText = getLines(editor)
        val positionAnchor = toOffset(lineText, editor.selectionModel().range().start())
        val positionHead = toOffset(lineText, editor.selectionModel().range().end())
        return Selection(positionAnchor, positionHead)
    }

    /** Converts a zero-based line and column into an offset within [text]. */
    private fun toOffset(text: String, linePosition: LinePosition): Int {
        var line = linePosition.line
        val col = linePosition.character
        var index = 0

        while (line-- > 0) index = text.indexOf('\n', index) + 1

        return index + col
    }



    /**
     * Converts the one-based line used by getLines to the editor's zero-based index.
     */
    private fun getLineText(editor: CodeEditor, line: Int) = editor.lineText(line - 1)
}
