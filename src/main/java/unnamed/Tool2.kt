/*
 * Implementers supply name, description and respond. Timeout and thread default to
 * ToolDefinition's timeout and the FX thread.
 */
package unnamed

import kotlin.time.Duration

/** A tool served over MCP: its name, description, timeout, thread, and the work it does. */
interface Tool2<A, R> {
    val name: String
    val description: String
    val timeout: Duration get() = ToolDefinition.defaultTimeout
    val executionMode: ExecutionMode get() = ExecutionMode.FX

    fun respond(arguments: A): R
}
