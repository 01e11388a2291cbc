package unnamed

import kotlinx.serialization.KSerializer

public object KotlinSerializerCompanion {
    /**
     * This returns UiPressKeyArgumentsSerializer typed only as KSerializer<*>, so callers must
     * cast it.
     */
    public fun serializer(): KSerializer<*> = UiPressKeyArgumentsSerializer
}
