/*
 * Holds a node-finding function for drags and offers a blocking wait that keeps the JavaFX event
 * loop running.
 */
package unnamed

import javafx.animation.AnimationTimer
import javafx.application.Platform
import javafx.geometry.Point2D
import javafx.scene.Node

/**
 * The drop planner: finds what a drag is over through [find], and waits while the platform works
 * through what the real pointer did.
 */
class IdleWaiter(private val find: (DragSession, Point2D) -> Node?) {

    /** The node a drag of [session] is over at the screen point [point], which its events' pick results name. */
    fun targetAt(session: DragSession, point: Point2D): Node? = find(session, point)

    /**
     * Waits in a nested event loop, asking after every pulse, until [done] holds or [timeoutMillis]
     * have passed. During a pulse, where no nested loop can start, it returns at once.
     */
    fun await(timeoutMillis: Long, done: () -> Boolean) {
        // Checking done first avoids entering a loop at all when there is nothing to wait for.
        if (done() || !Platform.canStartNestedEventLoop()) return
        // A fresh key pairs this wait's enter and exit, so it cannot end someone else's nested
        // loop.
        val key = Any()
        // Milliseconds become nanoseconds; 500 ms gives a deadline 500,000,000 ns ahead.
        val deadline = System.nanoTime() + timeoutMillis * 1_000_000
        // handle runs on the FX thread on every pulse, and pulses keep coming inside the nested
        // loop.
        val watch = object : AnimationTimer() {
            override fun handle(now: Long) {
                if (done() || System.nanoTime() >= deadline) {
                    // The timer stops before the loop exits, so it does not fire again after the
                    // wait.
                    stop()
                    Platform.exitNestedEventLoop(key, null)
                }
            }
        }
        watch.start()
        // Blocks here until handle exits the loop with the same key.
        Platform.enterNestedEventLoop(key)
    }
}
