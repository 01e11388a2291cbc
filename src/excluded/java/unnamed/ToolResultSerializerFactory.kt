package unnamed

import com.alravia.common_ai.conversation.message.ToolResult
import kotlinx.serialization.KSerializer

/** Hands out the [ToolResultSerializer] for [ToolResult]. */
class ToolResultSerializerFactory private constructor() {
    /**
     * Every call returns the same serializer object.
     */
    fun serializer(): KSerializer<ToolResult> {
        return ToolResultSerializer
    }
}
