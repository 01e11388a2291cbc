package unnamed

import kotlinx.serialization.KSerializer

/**
 * serializer() always returns the serializer registered for UiScrollIntoViewResult.
 */
public class UiScrollIntoViewResultCompanion private constructor() {
    public fun serializer(): KSerializer<*> = kotlinx.serialization.serializer<com.alravia.dbschema.ai.mcp.puppet.tool.UiScrollIntoViewResult>()
}
