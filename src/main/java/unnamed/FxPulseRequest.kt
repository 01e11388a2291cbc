/*
 * Wraps Platform.requestNextPulse as a shared no-argument function, asking JavaFX to schedule
 * another pulse even when nothing has changed.
 */
package unnamed

import javafx.application.Platform

internal class FxPulseRequest private constructor() : () -> Unit {

    fun requestNextPulse2() {
        Platform.requestNextPulse()
    }

    override fun invoke() {
        this.requestNextPulse2()
    }

    companion object {
        @JvmField
        val INSTANCE = FxPulseRequest()
    }
}
