/*
 * Exposes the one UiStopRecordingResultSerializer object through serializer(). The class cannot be
 * built from outside.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiStopRecordingResult
import kotlinx.serialization.KSerializer

class UiStopRecordingResultSerializerCompanion private constructor() {
    fun serializer(): KSerializer<UiStopRecordingResult> {
        return UiStopRecordingResultSerializer
    }
}
