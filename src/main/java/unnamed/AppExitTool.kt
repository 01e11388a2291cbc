/*
 * The result is handed to the continuation before `exitApplication` runs, so the caller still
 * receives it while the application shuts down. `haltProcess` is then given the same timeout the
 * tool declares, and the same result object is returned.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.AppExitArguments
import com.alravia.dbschema.ai.mcp.puppet.tool.AppExitResult
import kotlin.time.Duration

/**
 * Exits the application: answers first, then asks it to exit, and has the process halted with
 * status 0 if it still runs after [exitTimeout].
 */
internal class AppExitTool(
    private val exitApplication: () -> Unit,
    private val exitTimeout: Duration,
    private val haltProcess: (Int, Duration) -> Unit,
) : Responder<AppExitArguments, AppExitResult> {
    override val name = "app_exit"

    override val description =
        "Exits the application. Answers before it exits; a process still running after " +
            "$exitTimeout is halted"

    override val timeout = exitTimeout

    override fun respond(arguments: AppExitArguments, answer: Continuation2): AppExitResult {
        val result = AppExitResult()
        answer.answer(result)
        exitApplication()
        haltProcess(0, exitTimeout)
        return result
    }
}
