/*
 * Shared (Runnable) function that hands each task to Platform.runLater, so tasks run later on the
 * JavaFX Application Thread in submission order.
 */
package unnamed

import javafx.application.Platform

internal class FxRunLaterQueue private constructor() : (Runnable) -> Unit {

    fun runLater4(runnable: Runnable) {
        Platform.runLater(runnable)
    }

    override fun invoke(runnable: Runnable) {
        this.runLater4(runnable)
    }

    companion object {
        @JvmField
        val INSTANCE = FxRunLaterQueue()
    }
}
