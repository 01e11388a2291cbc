/*
 * Fails a call not answered within its timeout; the message warns that the work may still finish.
 */
package unnamed

import java.time.Duration

class ToolTimeoutException(
    val toolName: String,
    val timeout: Duration,
) : RuntimeException(
        "tool \"$toolName\" did not complete within $timeout; " +
            "the work was not cancelled and its effect may still land — " +
            "inspect the instance's state instead of retrying",
    )
