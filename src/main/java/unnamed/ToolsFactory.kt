/*
 * Builds a list that holds one tool definition, for asking the user. It creates the tool and
 * derives the argument and result JSON schemas from the serializers' descriptors. It reads the
 * name, description, timeout and execution mode from the tool. All of this goes, with the
 * serializers and an invoker, to ToolDefinitions.createTool.
 */
package unnamed

import com.alravia.dbschema.ai.client.tool.AskUserArguments
import com.alravia.dbschema.ai.client.tool.AskUserResult
import kotlinx.schema.json.encodeToJsonObject
import kotlinx.serialization.json.JsonObject

/** Creates the tools the Assistant offers to the model. */
internal object ToolsFactory {

    fun createTools(): List<ToolDefinition> {
        // The dialog's ask becomes the handler, which AskUserTool reaches only after it rejects
        // any choice field without options.
        val tool: Tool2<AskUserArguments, AskUserResult> = AskUserTool(AskUserDialog.Companion::ask)
        val transform = IdentityFunction2
        val annotatedPropertyFinder = AnnotatedPropertyFinder
        val name = tool.name
        val description = tool.description
        val generator = SchemaGeneratorFactory.create()
        // The argument schema is generated from the serializer's descriptor, encoded as a JSON
        // object and passed with that serializer to AnnotatedPropertyFinder.find.
        val argumentsSchema: JsonObject = annotatedPropertyFinder.find(generator.generateSchema(AskUserArguments.Companion.serializer().descriptor).encodeToJsonObject(), AskUserArguments.Companion.serializer())
        val annotatedPropertyFinder2 = AnnotatedPropertyFinder
        val generator2 = SchemaGeneratorFactory.create()
        val resultSchema: JsonObject = annotatedPropertyFinder2.find(generator2.generateSchema(AskUserResult.Companion.serializer().descriptor).encodeToJsonObject(), AskUserResult.Companion.serializer())
        val timeout = tool.timeout
        val kind = tool.executionMode
        // The first two flags come from the tool's type, so each is true only if AskUserTool
        // implements that interface; the third is false, as for every tool.
        val isResponder = tool is Responder<*, *>
        val idempotent = tool is IdempotentTool<*, *>
        val cancellable = false
        val argumentsSerializer = AskUserArguments.Companion.serializer()
        val resultSerializer = AskUserResult.Companion.serializer()
        // With IdentityFunction2 as converter, the arguments reach the tool unchanged; the cast to
        // the typed function relies on ToolInvoker being a Function2.
        @Suppress("UNCHECKED_CAST") val toolInvoker = ToolInvoker(tool, transform) as (AskUserArguments, Continuation2) -> AskUserResult
        return listOf(ToolDefinitions.createTool(name, description, argumentsSchema, resultSchema, timeout, kind, isResponder, idempotent, cancellable, argumentsSerializer, resultSerializer, toolInvoker))
    }
}
