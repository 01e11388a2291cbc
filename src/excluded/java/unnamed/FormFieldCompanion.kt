package unnamed

import kotlinx.serialization.KSerializer

object FormFieldCompanion {
    /**
     * Every caller gets the serializer registered for FormField and its one descriptor.
     */
    fun serializer(): KSerializer<*> {
        return kotlinx.serialization.serializer<com.alravia.dbschema.ai.mcp.puppet.tool.FormField>()
    }
}
