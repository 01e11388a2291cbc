// Stand-in for the host application's class ExitOfferDialog.
package unnamed

import java.util.Optional
import javafx.scene.control.ButtonBar
import javafx.scene.control.ButtonType
import javafx.scene.control.Dialog
import javafx.stage.Window

/** Offers the things to try before closing; no choice when closed. */
class ExitOfferDialog(owner: Window?) : Dialog<ExitOfferChoice>() {
    private val rx = ChatDialogs(ExitOfferDialog::class, this)
    private val choices = ExitOfferChoice.entries.associateBy { ButtonType(rx.text("${it.id()}.text"), ButtonBar.ButtonData.OTHER) }

    init {
        owner?.let(::initOwner)
        dialogPane.id = "exitOfferDialog"
        title = rx.text("exitOffer.text")
        contentText = rx.text("exitOffer.description.text")
        dialogPane.buttonTypes.addAll(choices.keys)
        dialogPane.buttonTypes.add(ButtonType.CLOSE)
        setResultConverter { choices[it] }
    }

    fun showDialog(): Optional<ExitOfferChoice> = showAndWait()
}
