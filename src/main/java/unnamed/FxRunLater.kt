/*
 * Shared function that queues a Runnable on the JavaFX Application Thread through
 * Platform.runLater and returns without waiting for it to run.
 */
package unnamed

import javafx.application.Platform

internal class FxRunLater private constructor() : (Runnable) -> Unit {

    fun runLater3(runnable: Runnable) {
        Platform.runLater(runnable)
    }

    override fun invoke(runnable: Runnable) {
        this.runLater3(runnable)
    }

    companion object {
        @JvmField
        val INSTANCE = FxRunLater()
    }
}
