/*
 * A single-line text field paired with a button that opens a window-modal dialog containing a
 * larger wrapping editor, pre-filled with the field's text. Pressing OK copies the editor's text
 * back into the field. Any other way of closing the dialog leaves the field unchanged. The dialog
 * is laid out and shown through showHeaderDialog, which blocks until it closes.
 */
package unnamed

import javafx.event.ActionEvent
import javafx.geometry.Pos
import javafx.scene.control.Button
import javafx.scene.control.ButtonType
import javafx.scene.control.Dialog
import javafx.scene.control.TextArea
import javafx.scene.control.TextField
import javafx.scene.layout.HBox
import javafx.scene.layout.Priority
import javafx.scene.layout.VBox
import javafx.stage.Modality

/**
 * A single-line text input paired with a button that opens a modal expand-editor dialog.
 */
class TextEditRow : HBox(1.0) {

    private val textField = TextField()
    private val expandButton = Button(null, ToolIcons.expandIcon().create())

    init {
        alignment = Pos.CENTER_LEFT
        children.addAll(textField, expandButton)
        HBox.setHgrow(textField, Priority.ALWAYS)
        expandButton.isFocusTraversable = false
        // Keeps the button the same height as the field.
        expandButton.minHeightProperty().bind(textField.heightProperty())
        expandButton.setOnAction { handleExpand(it) }
        idProperty().subscribe { id -> applyIds(id) }
    }

    var text: String?
        get() = textField.text
        set(value) {
            textField.text = value
        }

    private fun openEditDialog() {
        val dialog = Dialog<String>()
        dialog.title = "Edit Text"
        dialog.initModality(Modality.WINDOW_MODAL)
        // Null when the row has no id.
        dialog.dialogPane.id = id?.let { "$it-dialog" }
        val editor = TextArea(textField.text).withStyleClass("text").apply {
            isWrapText = true
            setPrefSize(500.0, 300.0)
        }
        dialog.dialogPane.buttonTypes.addAll(ButtonType.OK, ButtonType.CANCEL)
        DialogStyling.style(dialog.dialogPane)
        dialog.dialogPane.content = VBox(editor)
        // Non-OK buttons convert to null, which yields an empty Optional, so the field is left
        // untouched.
        dialog.setResultConverter { extractOkText(editor, it) }
        showHeaderDialog(dialog).ifPresent { applyDialogResult(it) }
    }

    private fun extractOkText(editor: TextArea, type: ButtonType?): String? =
        if (type == ButtonType.OK) editor.text else null

    private fun applyDialogResult(result: String) {
        textField.text = result
    }

    private fun handleExpand(event: ActionEvent) {
        openEditDialog()
    }

    /**
     * A null id clears both child ids.
     */
    private fun applyIds(anchor: String?) {
        textField.id = anchor?.let { "$it-field" }
        expandButton.id = anchor?.let { "$it-expand" }
    }
}
