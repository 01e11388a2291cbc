/*
 * Exposes the one UiStopRecordingArgumentsSerializer object through serializer(). The class cannot
 * be built from outside.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiStopRecordingArguments
import kotlinx.serialization.KSerializer

class UiStopRecordingArgumentsSerializerCompanion private constructor() {
    fun serializer(): KSerializer<UiStopRecordingArguments> {
        return UiStopRecordingArgumentsSerializer
    }
}
