// Stand-in for the host application's class BubblePopup.
package unnamed

import javafx.geometry.Bounds
import javafx.scene.Scene
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.layout.HBox
import javafx.scene.layout.VBox
import javafx.stage.Popup

/** A speech bubble with the text of [key] and [buttons], pointing at a place of a scene. */
class BubblePopup(
    actions: ChatDialogs,
    key: String,
    buttons: List<Button> = emptyList(),
    onHidden: () -> Unit = {},
) {
    private val popup = Popup().apply {
        content += VBox(8.0, Label(actions.text("$key.text")).apply { isWrapText = true; maxWidth = 300.0 }, HBox(8.0, *buttons.toTypedArray())).apply {
            id = key
            styleClass.add("bubble")
            style = "-fx-background-color: -fx-background; -fx-border-color: -fx-box-border; -fx-padding: 10;"
        }
        isAutoHide = true
        setOnHidden { onHidden() }
    }

    /** Shows the bubble under the place [anchor] gives in [scene]; false when its window is not showing. */
    fun tryShow(scene: Scene, anchor: () -> Bounds): Boolean {
        val window = scene.window ?: return false
        if (!window.isShowing) return false
        val bounds = anchor()
        popup.show(window, window.x + scene.x + bounds.minX, window.y + scene.y + bounds.maxY)
        return popup.isShowing
    }

    fun dismiss() = popup.hide()
}
