/*
 * Carries the single argument of wait_until_idle, a timeout that defaults to 2000 milliseconds.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

@AiToolModel
@Serializable
data class WaitUntilIdleArguments(
    @AiToolDescription("Milliseconds to wait at most, at least 1")
    val timeoutMs: Long = 2000,
)
