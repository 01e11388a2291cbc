/*
 * A JavaFX Task that saves the owner in call(); on success the owner's dialogs report the save,
 * and on failure they show the exception's localized message.
 */
package unnamed

import javafx.concurrent.Task

internal class SaveTask(
    private val owner: OfferHost
) : Task<Unit>() {

    public override fun call() {
        saveDocument()
    }

    private fun saveDocument() {
        updateMessage("Saving...")
        owner.save()
    }

    override fun succeeded() {
        owner.dialogs().notifySaved()
    }

    override fun failed() {
        owner.dialogs().showError(owner, exception.localizedMessage, exception)
    }
}
