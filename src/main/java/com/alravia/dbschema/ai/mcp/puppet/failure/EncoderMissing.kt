/*
 * Reports a missing ffmpeg encoder together with the RecordingFormat that needs it, whose
 * encoderName holds such a name.
 */
package com.alravia.dbschema.ai.mcp.puppet.failure

import com.alravia.dbschema.ai.mcp.puppet.recording.RecordingFormat
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The ffmpeg of this instance lists no [encoder], which [format] needs. */
@OptIn(ExperimentalSerializationApi::class)
@AiToolModel
@Serializable
data class EncoderMissing(val encoder: String, val format: RecordingFormat) {
    /**
     * Always written because of EncodeDefault, and always carries ENCODER_MISSING.
     */
    @EncodeDefault
    val code: FailureCode = FailureCode.ENCODER_MISSING
}
