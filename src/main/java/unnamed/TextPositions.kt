package unnamed

object TextPositions {

/**
 * Returns the [LinePosition] at [index] into [text]: the count of newlines before [index], and the count of
 * characters since the last newline.
 */
private fun indexToPoint(text: String, index: Int): LinePosition {
    var line = 0
    var lineStart = 0
    // Only '\n' ends a line. For "ab\ncd" and index 4 the result is line 1, character 1. An index
    // past the text length throws.
    for (i in 0 until index) {
        if (text[i] == '\n') {
            line++
            lineStart = i + 1
        }
    }
    return LinePosition(line = line, character = index - lineStart)
}

/**
 * Returns the 0-indexed [LinePosition] of this 1-indexed [Caret].
 */
fun toPoint(caret: Caret): LinePosition = LinePosition(line = caret.line - 1, character = caret.column - 1)

/**
 * Maps [selection] to a [Pair] of [LinePosition]s over [text].
 */
fun selectionToRange(
    selection: Selection,
    text: String,
): Pair<LinePosition, LinePosition> {
    // to may equal text.length, which maps to the position just after the last character.
    require(selection.to <= text.length) {
        "selection to (${selection.to}) is past the end of the text (length ${text.length})"
    }
    return indexToPoint(text, selection.from) to indexToPoint(text, selection.to)
}
}
