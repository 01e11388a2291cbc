package unnamed

import javafx.scene.Node
import javafx.scene.control.ScrollPane
import javafx.scene.layout.HBox
import javafx.scene.layout.VBox

/**
 * A small panel that shows a note text above a row of chip nodes.
 *
 * Hidden by default; it is shown via [showNote] and hidden again via [hideNote].
 *
 * Children: a wrapping [NoteText] in a scroll pane (horizontal scrolling disabled),
 * above an HBox of chips.
 */
class FieldNotePanel : VBox() {

    private val note = NoteText("", false)
    private val scrollPane = NoteScrollPane(note)
    private val chipRow = HBox().wrap()

    init {
        styleClass.add("field-note")
        hook()
        // Hidden until showNote is called.
        isVisible = false
        note.minWidth = 0.0
        // A zero minimum and preferred width keep long notes from widening the panel; with
        // fitToWidth the text wraps to the width available.
        note.prefWidth = 0.0
        note.maxWidth = Double.MAX_VALUE
        scrollPane.isFitToWidth = true
        scrollPane.hbarPolicy = ScrollPane.ScrollBarPolicy.NEVER
        scrollPane.styleClass.add("field-note-text")
        chipRow.hook()
        children.addAll(scrollPane, chipRow)
    }

    /**
     * Replace the note text and chips with [text]/[chips] and show the panel. An empty [chips] list
     * keeps the chip row hidden.
     */
    fun showNote(text: String, chips: List<Node>) {
        note.text = text
        // Each new note starts scrolled to the top.
        scrollPane.vvalue = 0.0
        chipRow.children.setAll(chips)
        // Hidden rather than removed, so the row keeps its place in the layout.
        chipRow.isVisible = chips.isNotEmpty()
        isVisible = true
    }

    fun hideNote() {
        isVisible = false
    }
}
