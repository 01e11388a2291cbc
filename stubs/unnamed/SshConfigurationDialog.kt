// Stand-in for the host application's class SshConfigurationDialog.
package unnamed

import java.util.Optional
import javafx.scene.control.TextInputDialog
import javafx.stage.Window

/** Adds an SSH configuration to [configurations] under a name the user gives, made by [create]; answers the name. */
class SshConfigurationDialog(
    private val owner: Window?,
    private val configurations: MutableList<SshConfiguration>,
    private val create: (String) -> SshConfiguration,
    private val selected: String?,
) {
    fun showDialog(): Optional<String> {
        val dialog = TextInputDialog(selected ?: "")
        dialog.dialogPane.id = "sshConfigurationDialog"
        owner?.let(dialog::initOwner)
        return dialog.showAndWait().map { it.trim() }.filter { it.isNotEmpty() }.map { name ->
            if (configurations.none { it.name == name }) configurations += create(name)
            name
        }
    }
}
