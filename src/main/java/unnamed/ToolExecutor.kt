/*
 * Runs one tool call through to a ToolCallAnswer. It checks the requested timeout against the
 * ceiling, builds a ToolCall2 and runs the blocking dispatch to a ToolRunner2 on the IO
 * dispatcher. The tool's category and flags choose the runner method. Exceptions other than
 * cancellation become a FAILURE or ERROR answer instead of being thrown.
 */
package unnamed

import java.time.Duration
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.serialization.json.JsonObject

object ToolExecutor {
    /**
     * Created on the first unexpected error and named after ToolCallAnswer rather than this
     * object.
     */
    private val logger: Lazy<AppLog> = lazy { createModelLogger() }

    private val modelLogger: AppLog
        get() = logger.value

    suspend fun executeTool(
        tool: ToolDefinition,
        runner: ToolRunner2,
        arguments: JsonObject,
        timeoutProvider: () -> Duration,
        startNanos: Long,
        clockNanos: () -> Long,
        onTimeout: (ToolTimeoutException) -> ToolCallException,
        onResolved: (Duration) -> Unit,
    ): ToolCallAnswer {
        try {
            // Throws ToolWaitRefusedException before any work starts when the wait exceeds the
            // ceiling, so onResolved only sees an accepted timeout.
            val timeout = runner.checkWait(tool.name, timeoutProvider())
            onResolved(timeout)

            val call = ToolCall2(
                toolName = tool.name,
                timeout = timeout,
                // A tool that delivers input answers late (isDestructive); its calls end open effects and are refused while a gesture runs.
                isIdempotent = tool.isDestructive,
                startNanos = startNanos,
                clockNanos = clockNanos,
            )

            // runInterruptible interrupts the blocked thread when the coroutine is cancelled, so
            // the InterruptedException from awaitAnswer surfaces as a CancellationException.
            val result = runInterruptible(Dispatchers.IO) {
                dispatchWrapped(tool, runner, arguments, call)
            }

            // The when needs no else branch, so EncodedResult and ErrorResult cover every
            // ToolCallResult.
            return when (result) {
                is EncodedResult -> ToolCallAnswer(
                    outcome = CallStatus.SUCCESS,
                    result = result,
                )

                is ErrorResult -> ToolCallAnswer(
                    outcome = CallStatus.FAILURE,
                    result = result,
                )
            }
        } catch (e: CancellationException) {
            // Rethrown first so that the Throwable catch never reports cancellation as a tool
            // error.
            throw e
        } catch (e: ToolCallException) {
            return failureResult(e)
        } catch (e: ToolTimeoutException) {
            // The caller's onTimeout chooses the exception, and so the message, reported for a
            // timeout.
            return failureResult(onTimeout(e))
        } catch (e: ToolWaitRefusedException) {
            return ToolCallAnswer(
                outcome = CallStatus.FAILURE,
                result = ErrorResult(e.message ?: ClassNames.describe(e.javaClass)),
            )
        } catch (t: Throwable) {
            // Anything else is an unexpected error in the tool itself.
            return ToolCallAnswer(
                outcome = CallStatus.ERROR,
                result = ErrorResult(logUnexpectedError(tool.name, t)),
            )
        }
    }

    /**
     * FX tools go through the completion-gated runners. Destructive ones are answered only through
     * the sink or the timeout, read-only ones through the sink or their return value, and the rest
     * by their return value. BACKGROUND tools run on the async runner at once. An answer that is
     * not a ToolCallResult fails the cast and ends as ERROR.
     */
    private fun dispatchCall(
        tool: ToolDefinition,
        runner: ToolRunner2,
        arguments: JsonObject,
        call: ToolCall2,
    ): ToolCallResult =
        when (tool.category) {
            ExecutionMode.FX -> when {
                tool.isDestructive -> runner.callWithoutAnswer(call) { sink ->
                    callWithSink(tool, arguments, sink)
                }

                tool.isReadOnly -> runner.callWithAnswer(call) { sink ->
                    callWithSinkFallback(tool, arguments, sink)
                }

                else -> runner.callOnCompletion(call) {
                    callSimple(tool, arguments)
                }
            } as ToolCallResult
            ExecutionMode.BACKGROUND -> runner.callInline(call) { callBackground(tool, arguments) } as ToolCallResult
        }

    private fun dispatchWrapped(
        tool: ToolDefinition,
        runner: ToolRunner2,
        arguments: JsonObject,
        call: ToolCall2,
    ): ToolCallResult = dispatchCall(tool, runner, arguments, call)

    private fun failureResult(e: ToolCallException): ToolCallAnswer =
        ToolCallAnswer(
            outcome = CallStatus.FAILURE,
            result = ErrorResult(e.message, e.details),
        )

    /**
     * Logs the full stack trace, but the text returned to the caller carries only the exception's
     * class.
     */
    private fun logUnexpectedError(toolName: String, e: Throwable): String {
        modelLogger.error(e) { "tool \"$toolName\" threw an unexpected error" }
        val klass = ClassNames.describe(e.javaClass)
        return "tool \"$toolName\" threw an unexpected error, $klass; the error is a bug in Fernwick rather than something the call did wrong, so report it instead of retrying"
    }

    private fun createModelLogger(): AppLog = AppLog.forClass(ToolCallAnswer::class)

    /**
     * These helpers only forward to the matching ToolDefinition.call overload.
     */
    private fun callBackground(tool: ToolDefinition, arguments: JsonObject): ToolCallResult = tool.call(arguments)

    private fun callWithSink(tool: ToolDefinition, arguments: JsonObject, sink: Continuation2): ToolCallResult =
        tool.call(arguments, sink)

    private fun callWithSinkFallback(
        tool: ToolDefinition,
        arguments: JsonObject,
        sink: Continuation2,
    ): ToolCallResult = tool.call(arguments, sink)

    private fun callSimple(tool: ToolDefinition, arguments: JsonObject): ToolCallResult = tool.call(arguments)
}
