package unnamed

import kotlinx.serialization.KSerializer

public object KotlinSerializerCompanion {
    /**
     * This returns the serializer registered for UiPressKeyArguments typed only as KSerializer<*>,
     * so callers must cast it.
     */
    public fun serializer(): KSerializer<*> = kotlinx.serialization.serializer<com.alravia.dbschema.ai.mcp.puppet.tool.UiPressKeyArguments>()
}
