// Stand-in for the host application's class UrlParametersDialog.
package unnamed

import javafx.scene.control.ButtonType
import javafx.scene.control.TextInputDialog
import javafx.stage.Window

/** Edits the JDBC URL parameters of a [dbId] connection through [driverClass]. */
class UrlParametersDialog(
    private val owner: Window?,
    private val dbId: String,
    private val driverClass: String?,
    private var parameters: String?,
) {
    /** Shows the dialog; true when it was closed with OK. */
    fun showDialogIsResultOkDone(): Boolean {
        val dialog = TextInputDialog(parameters ?: "")
        dialog.dialogPane.id = "urlParametersDialog"
        dialog.headerText = listOfNotNull(dbId, driverClass).joinToString(" ")
        owner?.let(dialog::initOwner)
        val answer = dialog.showAndWait()
        answer.ifPresent { parameters = it }
        return answer.isPresent
    }

    fun parameters(): String? = parameters
}
