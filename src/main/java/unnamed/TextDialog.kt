/*
 * Shows a read-only text in a dialog sized 900 by 600 with only a close button; apply always
 * returns CLOSE.
 */
package unnamed

import javafx.scene.Node
import javafx.scene.control.TextArea
import javafx.scene.layout.BorderPane
import javafx.stage.Window

class TextDialog(
    parent: Window,
    private val title: String,
    private val text: String
) : BaseDialog<DialogResult>(parent) {

    override fun createContentPane(): Node {
        setTitle(title)
        val area = TextArea(text).apply {
            isEditable = false
            // With wrapping off, long lines stay whole, and the area scrolls sideways instead of
            // breaking them.
            isWrapText = false
        }
        return BorderPane(area).apply {
            prefWidth = 900.0
            prefHeight = 600.0
        }
    }

    override fun createButtons() {
        addCloseButton()
    }

    override fun apply(): DialogResult =
        DialogResult.CLOSE
}
