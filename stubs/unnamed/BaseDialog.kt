// Stand-in for the host application's class BaseDialog, the base of its dialogs.
package unnamed

import java.util.Optional
import javafx.scene.Node
import javafx.scene.control.ButtonType
import javafx.scene.control.Dialog
import javafx.stage.Modality
import javafx.stage.Window
import javafx.util.Callback

/** A dialog over [owner]; unless the subclass converts the pressed button itself, its result is [apply]. */
abstract class BaseDialog<R>(owner: Window?, modality: Modality = Modality.WINDOW_MODAL) : Dialog<R>() {
    /** The id of the dialog's pane: the class's name with a lower-case initial. */
    val dialogId: String = javaClass.simpleName.replaceFirstChar { it.lowercase() }

    init {
        owner?.let(::initOwner)
        initModality(modality)
        dialogPane.id = dialogId
        resultConverter = Callback { apply() }
    }

    protected abstract fun createContentPane(): Node

    protected abstract fun createButtons()

    open fun apply(): R? = null

    /** Builds the content and buttons, shows the dialog and waits until it closes. */
    fun showDialog(): Optional<R> {
        dialogPane.content = createContentPane()
        createButtons()
        return showAndWait()
    }

    protected fun addOkButton() {
        dialogPane.buttonTypes.add(ButtonType.OK)
    }

    protected fun addCancelButton() {
        dialogPane.buttonTypes.add(ButtonType.CANCEL)
    }

    protected fun addCloseButton() {
        dialogPane.buttonTypes.add(ButtonType.CLOSE)
    }
}
