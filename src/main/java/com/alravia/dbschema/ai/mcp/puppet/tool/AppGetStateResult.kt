/*
 * Holds a snapshot of the running application, returned when its state is read. It covers the
 * version, whether video support is on, and idle status with the work still pending. It also lists
 * the windows shown and the active project's connection, name and modified flag. Optional parts
 * default to null, so they can be left out when decoding.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.window.WindowInfo
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * pending only carries entries when idle is false. connection and projectName are null without a
 * project, while projectModified has no default and must always be present.
 */
@AiToolModel
@Serializable
data class AppGetStateResult(
    @AiToolDescription("The application's version")
    val version: String,
    @AiToolDescription("Whether the video tools are on: ffmpeg was found at start")
    val videoEnabled: Boolean,
    @AiToolDescription("Whether the application is idle: no busy indicator shows")
    val idle: Boolean,
    @AiToolDescription("What still runs; absent if idle")
    val pending: List<String>? = null,
    @AiToolDescription("The windows showing, in the order they were shown")
    val windows: List<WindowInfo>,
    @AiToolDescription("The database connection of the active project; absent if none")
    val connection: String? = null,
    @AiToolDescription("The name of the open project; absent if none")
    val projectName: String? = null,
    @AiToolDescription("Whether the open project has unsaved changes")
    val projectModified: Boolean,
)
