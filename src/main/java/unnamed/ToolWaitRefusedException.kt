/*
 * Raised before any work starts when the requested wait exceeds the ceiling; its message names the
 * wait, the ceiling and the remedy.
 */
package unnamed

import java.time.Duration

class ToolWaitRefusedException(
    private val toolName: String,
    private val requestedWait: Duration,
    private val ceiling: Duration,
) : RuntimeException(
        "tool \"$toolName\" asked to wait $requestedWait, above the ceiling of $ceiling; " +
            "the call is refused and nothing ran — ask for $ceiling or less",
    )
