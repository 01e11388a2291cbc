package unnamed

import kotlinx.serialization.KSerializer

object DiagramFindArgumentsCompanion {
    /**
     * Callers share the serializer registered for DiagramFindArguments.
     */
    fun serializer(): KSerializer<*> {
        return kotlinx.serialization.serializer<com.alravia.dbschema.ai.mcp.puppet.tool.DiagramFindArguments>()
    }
}
