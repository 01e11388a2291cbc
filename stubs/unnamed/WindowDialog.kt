// Stand-in for the host application's class WindowDialog, its network settings.
package unnamed

import javafx.scene.control.Alert
import javafx.stage.Window

/** Tells where the network and proxy settings are kept: the Java network properties of this machine. */
class WindowDialog(private val owner: Window?) {
    fun showDialog() {
        ChatDialogs.createAlert(Alert.AlertType.INFORMATION, ChatDialogs(WindowDialog::class, this).text("networkSettings.text"), "networkSettings", owner).showAndWait()
    }
}
