/*
 * Each call builds a fresh generator that uses ToolDefinition.json and takes a property's
 * description from its first AiToolDescription annotation, leaving it out when there is none.
 */
package unnamed

import kotlinx.schema.generator.core.ir.DescriptionExtractor
import kotlinx.schema.generator.json.serialization.SerializationClassJsonSchemaGenerator
import kotlinx.schema.generator.json.serialization.SerializationClassSchemaIntrospector

/** Builds JSON schema generators that describe each property with its [AiToolDescription]. */
object SchemaGeneratorFactory {
    fun create() = SerializationClassJsonSchemaGenerator(
        ToolDefinition.json,
        SerializationClassSchemaIntrospector.Config(
            DescriptionExtractor { annotations -> annotations.filterIsInstance<AiToolDescription>().firstOrNull()?.value }
        ),
    )
}
