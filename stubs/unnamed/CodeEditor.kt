// Stand-in for the host application's SQL editor: a text area that answers by lines.
package unnamed

import javafx.scene.control.TextArea
import javafx.stage.Popup

open class CodeEditor : TextArea() {
    /** The editing session: whether edits go through the document model, and the completion popup. */
    val session = Session()

    fun lineCount(): Int = paragraphs.size

    fun lineText(index: Int): String = paragraphs[index].toString()

    fun allowsVirtualSpace(): Boolean = false

    /** Whether the selection is a block of columns; a text area selects runs of text alone. */
    val isBlockSelection: Boolean get() = false

    fun text(): String = text

    /** Puts the caret at the 0-based [line] and [column]. */
    fun moveCaret(line: Int, column: Int) = positionCaret(offsetOf(LinePosition(line, column)))

    /** Selects from [anchor] to [head]. */
    fun select(anchor: LinePosition, head: LinePosition) = selectRange(offsetOf(anchor), offsetOf(head))

    /** Puts [text] in place of the selection, or at the caret. */
    fun insert(text: String) = replaceSelection(text)

    fun caretPosition(): Any = positionOf(caretPosition)

    fun selectionModel(): SelectionModel = SelectionModel(positionOf(selection.start), positionOf(selection.end), selection.length > 0)

    class Session {
        var modelBacked = false
        val popup = Popup()
    }

    class SelectionModel(private val start: LinePosition, private val end: LinePosition, private val selected: Boolean) {
        fun hasSelection(): Boolean = selected

        fun range(): Range = Range(start, end)
    }

    class Range(private val start: LinePosition, private val end: LinePosition) {
        fun start(): LinePosition = start

        fun end(): LinePosition = end
    }

    private fun offsetOf(position: LinePosition): Int =
        (0 until position.line).sumOf { lineText(it).length + 1 } + position.character

    private fun positionOf(offset: Int): LinePosition {
        val before = text.substring(0, offset)
        return LinePosition(before.count { it == '\n' }, offset - before.lastIndexOf('\n') - 1)
    }
}
