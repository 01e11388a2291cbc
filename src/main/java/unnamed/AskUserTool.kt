package unnamed

import com.alravia.dbschema.ai.client.tool.AskUserArguments
import com.alravia.dbschema.ai.client.tool.AskUserResult
import com.alravia.dbschema.ai.client.tool.FormField
import kotlin.time.Duration

/**
 * Tool that shows the user a form and returns the button the user pressed and the values entered.
 * It runs on the FX thread and waits as long as a tool may, since a person fills the form.
 */
internal class AskUserTool(
    private val handler: (AskUserArguments) -> AskUserResult,
) : Tool2<AskUserArguments, AskUserResult> {

    public override val name: String = "ui_ask_user"
    public override val description: String = "Shows the user a modal form with a title, a message and the given fields, and returns the button that the user pressed and the values entered. Use it when you need a decision or details from the user that the conversation does not give."
    public override val timeout: Duration = ToolDefinition.maxTimeout
    public override val executionMode: ExecutionMode = ExecutionMode.FX

    public override fun respond(arguments: AskUserArguments): AskUserResult {
        // A choice field without options cannot be answered, so the model is told which one it is.
        val empty = arguments.fields.filterIsInstance<FormField.Choice>().firstOrNull { it.options.isEmpty() }
        if (empty != null) {
            // The error is thrown before the handler runs, so no form is shown. Only the first
            // choice field without options is named.
            throw ToolErrors.toolError("the choice field \"${empty.id}\" has no options")
        }
        // The handler's result is returned unchanged.
        return handler(arguments)
    }
}
