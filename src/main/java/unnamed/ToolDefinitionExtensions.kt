/*
 * Builds a tool's MCP definition from its serializers. The single-type-parameter form passes the
 * arguments through unchanged, so the published and handled types are the same. The transforming
 * form publishes P's schema and decodes calls as P, then converts them to the tool's own
 * arguments.
 */
package unnamed

import kotlinx.schema.json.encodeToJsonObject
import kotlinx.serialization.serializer

/** The definition of a tool whose arguments are its own. */
internal inline fun <reified A : Any, reified R : Any> Tool2<A, R>.toToolDefinition(): ToolDefinition =
    toToolDefinition { arguments: A -> arguments }

/**
 * The definition of a tool whose arguments are decoded as [P] and handed to it through [transform]:
 * the schema published is that of [P].
 */
internal inline fun <reified P : Any, reified A : Any, reified R : Any> Tool2<A, R>.toToolDefinition(
    noinline transform: (P) -> A,
): ToolDefinition {
    // A fresh generator per definition, so property descriptions come from AiToolDescription.
    val generator = SchemaGeneratorFactory.create()
    // The input schema is built from P and the output schema from R. The Responder and
    // IdempotentTool flags follow the tool's own interfaces, and decoded arguments are cast to P
    // before transform runs.
    return ToolDefinitions.createTool(
        name,
        description,
        AnnotatedPropertyFinder.find(generator.generateSchema(serializer<P>().descriptor).encodeToJsonObject(), serializer<P>()),
        AnnotatedPropertyFinder.find(generator.generateSchema(serializer<R>().descriptor).encodeToJsonObject(), serializer<R>()),
        timeout,
        executionMode,
        this is Responder<*, *>,
        this is IdempotentTool<*, *>,
        false,
        serializer<P>(),
        serializer<R>(),
        MappingCollector(this) { arguments -> transform(arguments as P) },
    )
}
