package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** The arguments of ui_stop_recording. */
@AiToolModel
@Serializable
data class UiStopRecordingArguments(
    @AiToolDescription("Id that ui_start_recording answered")
    val recordingId: String,
)
