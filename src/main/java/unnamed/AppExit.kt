/*
 * The halting thread is started before `exitPlatform` runs, so the halt still comes after the
 * delay even if the JavaFX exit blocks or throws.
 */
package unnamed

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Ends the application: [exitPlatform] asks JavaFX to exit, and a daemon thread that has waited
 * through [sleep] calls [halt] if the process has not ended by then.
 */
class AppExit(
    private val exitPlatform: () -> Unit,
    private val halt: () -> Unit,
    private val sleep: () -> Unit,
) {
    fun exit() {
        DaemonThreads.startDaemon("app-exit-halt") {
            sleep()
            halt()
        }
        exitPlatform()
    }

    companion object {
        val exitDelay: Duration = 5.seconds
    }
}
