/*
 * Hands out the serializer for RecordingFormat by reading RecordingFormat's cached serializer
 * delegate. Instances can only be made from outside through the marker constructor.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlinx.serialization.KSerializer

/**
 * Serializer access for [RecordingFormat], backed by its lazily built serializer.
 */
class RecordingFormatCompanion private constructor() {
    constructor(marker: DefaultConstructorMarker?) : this()

    fun serializer(): KSerializer<RecordingFormat> = cachedSerializer()

    @Suppress("UNCHECKED_CAST")
    private fun cachedSerializer(): KSerializer<RecordingFormat> =
        RecordingFormat.cachedSerializerDelegate().value as KSerializer<RecordingFormat>
}
