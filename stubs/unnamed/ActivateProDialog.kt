// Stand-in for the host application's class ActivateProDialog.
package unnamed

import javafx.scene.Scene
import javafx.scene.control.Alert
import javafx.scene.control.TextInputDialog

/** Asks for a Pro licence key; licensing refuses every key. */
class ActivateProDialog(private val scene: Scene) {
    fun showDialog() {
        val dialog = TextInputDialog()
        dialog.dialogPane.id = "activateProDialog"
        scene.window?.let(dialog::initOwner)
        if (dialog.showAndWait().isPresent) {
            ChatDialogs.createAlert(Alert.AlertType.ERROR, LicensingRefused("Activating Pro").message, null, scene.window).showAndWait()
        }
    }
}
