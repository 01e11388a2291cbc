/*
 * Marks a recording's run as stopped by its timeout and not finished.
 */
package unnamed

import java.time.Duration

/** A run that did not end within [timeout] and was killed; [stderr] is what it wrote to standard error. */
data class Cancelled(val timeout: Duration, val stderr: String) : Result {
    /**
     * The description is only the captured standard error.
     */
    override fun describe() = stderr
}
