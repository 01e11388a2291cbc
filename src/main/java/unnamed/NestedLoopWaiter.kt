package unnamed

import javafx.application.Platform

/**
 * Waits until [terminal] is finished in a JavaFX nested event loop, so the FX thread keeps
 * handling events and pulses meanwhile.
 *
 * @throws IllegalStateException when a nested event loop cannot start here.
 */
fun awaitPlayback(terminal: PulseListener) {
    check(Platform.canStartNestedEventLoop()) {
        "a gesture waits for its pulses in a nested event loop, which cannot start from here: it has to run from an event handler or a Platform.runLater runnable, never during a pulse"
    }
    // If already finished, whenFinished would exit before any loop with this key was entered.
    if (terminal.isFinished) return
    // The loop is left only once, through the key it was entered with.
    val key = Any()
    // Guards against exiting the loop a second time if the block is called again.
    var woken = false
    terminal.whenFinished { if (!woken) { woken = true; Platform.exitNestedEventLoop(key, null) } }
    Platform.enterNestedEventLoop(key)
}
