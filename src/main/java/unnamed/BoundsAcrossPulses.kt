/*
 * Blocks its caller in a nested event loop while a post-layout listener, re-armed each pulse,
 * appends readings.
 */
package unnamed

import javafx.animation.PauseTransition
import javafx.application.Platform
import javafx.geometry.Bounds
import javafx.scene.Node
import javafx.util.Duration

/**
 * The screen bounds of [node] now, then after the layout of each of the next [pulses] pulses,
 * read in a nested event loop. A reading is null while the node is in no showing window. A scene
 * whose window closes gets no more pulses, so the wait ends after one second at the latest.
 */
fun boundsAcrossPulses(node: Node, pulses: Int): List<Bounds?> {
    val readings = mutableListOf(node.screenBounds())
    val scene = node.scene ?: return readings
    check(Platform.canStartNestedEventLoop()) {
        "the bounds of ${NodeSupport.describe(node)} are read across pulses in a nested event loop, which cannot start " +
            "from here: it has to run from an event handler or a Platform.runLater runnable, never during a pulse"
    }
    // A fresh key pairs this enter with its exit, so nested loops started elsewhere are not ended.
    val key = Any()
    var done = false
    fun finish() {
        if (!done) {
            // `done` makes `finish` exit only once, whichever of the last reading or the guard
            // comes first.
            done = true
            Platform.exitNestedEventLoop(key, null)
        }
    }
    // `lateinit` lets the runnable register itself again for the next pulse.
    lateinit var read: Runnable
    read = Runnable {
        if (done) return@Runnable
        readings += node.screenBounds()
        // With `pulses` 2, the reading taken now plus two more gives a size of 3, which is greater
        // than 2, so the loop ends.
        if (readings.size > pulses) finish()
        else {
            scene.addPostLayoutPulseListener(OnceAfterLayout(scene, read))
            Platform.requestNextPulse()
        }
    }
    scene.addPostLayoutPulseListener(OnceAfterLayout(scene, read))
    Platform.requestNextPulse()
    val guard = PauseTransition(Duration.seconds(1.0)).apply { setOnFinished { finish() } }
    guard.play()
    Platform.enterNestedEventLoop(key)
    // Stopping the guard keeps its `finish` from running later.
    guard.stop()
    return readings
}
