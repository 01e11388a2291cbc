/*
 * Moves the system pointer to screen coordinates; the Robot is created only on the first move.
 */
package unnamed

import javafx.scene.robot.Robot

/** Moves the real pointer, through the JavaFX robot; on the FX thread. */
class CursorDriver {
    private val robot by lazy { Robot() }

    fun moveTo(x: Double, y: Double) = robot.mouseMove(x, y)
}
