/*
 * Runs a one-off task after a scene's next layout pulse, and asks for that pulse so that an idle
 * scene still runs the task.
 */
package unnamed

import javafx.application.Platform
import javafx.scene.Scene

/** Runs [runnable] on the FX thread after [scene]'s next layout pulse, which it asks for. */
fun runAfterNextPulse(scene: Scene, runnable: Runnable) {
    scene.addPostLayoutPulseListener(OnceAfterLayout(scene, runnable))
    Platform.requestNextPulse()
}
