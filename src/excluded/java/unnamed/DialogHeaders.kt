package unnamed

import java.util.Optional

import javafx.scene.Node
import javafx.scene.control.Dialog
import javafx.scene.control.Label
import javafx.scene.layout.BorderPane
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.StackPane
import javafx.scene.layout.VBox

/**
 * Read [dialog]'s header text and graphic, clear them from the pane (so they don't show
 * doubled), and return a styled header node. Returns `null` if no header text is present.
 *
 * Without [description] and [note] a compact header bar is built, otherwise a titled header panel.
 *
 * @param description optional description line shown under the title in the titled panel.
 * @param note optional note shown under the description in the titled panel.
 */
fun buildHeader(dialog: Dialog<*>, description: String?, note: Node?): HBox? {
    // Null or empty header text returns before anything is cleared, so the pane keeps its own
    // header and graphic.
    val headerText = dialog.dialogPane.headerText
    if (headerText.isNullOrEmpty()) return null
    // Read the graphic before clearing the pane, so it can be moved into the new header.
    val graphic = dialog.graphic
    // Clear both values, or the pane would draw its own header above the custom one.
    dialog.dialogPane.graphic = null
    dialog.dialogPane.headerText = null
    val hasStructuredContent = description != null || note != null
    // Both layouts get the shared "header-panel" style class.
    return if (hasStructuredContent) {
        buildHeaderPanel(headerText, description, note, graphic)
    } else {
        buildHeaderBar(headerText, graphic)
    }.apply { styleClass.add("header-panel") }
}

/**
 * Compact header bar: title left, optional graphic right.
 */
private fun buildHeaderBar(title: String, graphic: Node?): HBox {
    val titleLabel = Label(title).apply { isWrapText = true }
    val header = HBox(titleLabel, spacer())
    styleHeader(header)
    if (graphic != null) {
        // Added after the growing spacer, so the graphic sits at the right edge.
        header.children.add(Label(null, graphic))
    }
    return header
}

/**
 * Rich header panel: optional graphic on the left, then title + optional description + optional
 * note stacked vertically.
 */
private fun buildHeaderPanel(title: String, description: String?, note: Node?, graphic: Node?): HBox {
    val titleLabel = Label(title).styled("header-title")
    val texts = VBox(titleLabel).styled("header-texts")
    if (description != null) {
        val descLabel = Label(description).styled("header-description").apply { isWrapText = true }
        texts.children.add(descLabel)
    }
    if (note != null) {
        note.styleClass.add("header-note")
        texts.children.add(note)
    }
    // The text column takes all spare width, so wrapped descriptions fill the panel.
    HBox.setHgrow(texts, Priority.ALWAYS)
    val panel = HBox(texts).styled("header-panel-titled")
    styleHeader(panel)
    if (graphic != null) {
        val iconHolder = StackPane(graphic).styled("header-icon")
        // NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the icon keeps its own height instead of
        // stretching to the panel.
        iconHolder.maxHeight = Double.NEGATIVE_INFINITY
        // Index 0 puts the icon left of the texts.
        panel.children.add(0, iconHolder)
    }
    return panel
}

/**
 * Build [dialog]'s header via [buildHeader] (honoring [HeaderDialog.headerDescription] /
 * [HeaderDialog.headerNote] when the dialog is one), wrap the caller-set content in a [BorderPane]
 * (vgrow ALWAYS so children can fill), lay out a [DialogChrome], header and body in a [VBox], and
 * show. Returns the user's result.
 */
fun <R> showHeaderDialog(dialog: Dialog<R>): Optional<R> {
    // The chrome comes first, then the header, then the body.
    val root = VBox(DialogChrome(dialog))
    val headerDescription = (dialog as? HeaderDialog)?.headerDescription
    val headerNote = (dialog as? HeaderDialog)?.headerNote
    buildHeader(dialog, headerDescription, headerNote)?.let { root.children.add(it) }
    // Read the caller's content before the pane's content is replaced with root below.
    val body = dialog.dialogPane.content
    if (body != null) {
        val wrapped = BorderPane(body).apply { VBox.setVgrow(this, Priority.ALWAYS) }
        root.children.add(wrapped.wrap())
    }
    dialog.dialogPane.content = root
    // Also clears a graphic left on the dialog when buildHeader returned early for lack of header
    // text.
    dialog.graphic = null
    dialog.dialogPane.scene.fit()
    return dialog.showAndWait()
}
