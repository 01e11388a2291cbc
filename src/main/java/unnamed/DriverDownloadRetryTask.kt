/*
 * A download task for the dialog's current database id; on success it hands over to a driver load,
 * and on failure it inspects the exception and lets the user choose what happens next. A
 * ProtocolException anywhere in the cause chain only shows its message. Every other failure,
 * including an unknown host, ends in an options dialog that can retry with a new instance of this
 * task, add a driver by hand, or open another window.
 */
package unnamed

import java.net.ProtocolException
import java.net.UnknownHostException

import javafx.scene.control.ButtonBar

internal class DriverDownloadRetryTask(private val owner: DriverManagerDialog) :
    DriverTask(owner.connection().dbId) {
    override fun succeeded() {
        DriverManagerDialog.updateDbId(owner, owner.connection().dbId)
        // Reloads with no selection refresh and no fallback prompt if the list comes back empty.
        owner.rx.runTask(DriverLoadTask(owner, false, false))
    }

    override fun failed() {
        super.failed()
        // Walks the exception and all its causes; a protocol error ends handling once its message
        // is shown.
        val protocolException = generateSequence(exception) { it.cause }
            .firstOrNull { it is ProtocolException } as? ProtocolException
        if (protocolException != null) {
            owner.showError(protocolException.message ?: protocolException.toString(), protocolException)
            return
        }
        val unknownHostException = generateSequence(getException()) { it.cause }
            .firstOrNull { it is UnknownHostException }
        if (unknownHostException != null) {
            // An unknown host gets its own error, but handling still falls through to the options
            // dialog.
            owner.showError("unknownHostException")
        }
        val optionsDialog = owner.showOptionsDialog(
            "retryDownloadDialog", getException().getLocalizedMessage(), downloadUrl(),
            downloadTarget().toString()
        )
        val buttonData = optionsDialog.buttonData()
        // YES queues a fresh retry, NO opens adding a driver, APPLY opens a WindowDialog, and any
        // other button does nothing.
        when (buttonData) {
            ButtonBar.ButtonData.YES -> owner.rx.runTask(DriverDownloadRetryTask(owner))

            ButtonBar.ButtonData.NO -> owner.addDriver()
            ButtonBar.ButtonData.APPLY -> WindowDialog(DialogOwner.sceneOf(owner).getWindow()).showDialog()
            else -> {}
        }
    }
}
