/*
 * Returns whatever Fired.serializer.value holds, through a private helper, on every serializer
 * call.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.Fired
import kotlinx.serialization.KSerializer

object FiredSerializerCompanion {
    fun serializer(): KSerializer<*> {
        return firedSerializer()
    }

    private fun firedSerializer(): KSerializer<*> {
        return Fired.serializer.value
    }
}
