/*
 * Shared no-argument function that reports, through Platform.isFxApplicationThread, whether the
 * calling thread is the JavaFX Application Thread.
 */
package unnamed

import javafx.application.Platform

internal class FxThreadCheck private constructor() : () -> Boolean {

    fun isFxApplicationThread2(): Boolean {
        return Platform.isFxApplicationThread()
    }

    override fun invoke(): Boolean {
        return this.isFxApplicationThread2()
    }

    companion object {
        @JvmField
        val INSTANCE = FxThreadCheck()
    }
}
