/*
 * Result of opening a project file.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * name is read from the file's content, so a file named shop may hold a project named Sales.
 */
@AiToolModel
@Serializable
data class OpenedProject(
    @AiToolDescription("Project name read from the file, which can differ from the file name")
    val name: String,
    @AiToolDescription("Absolute path the project was opened from")
    val path: String,
)
