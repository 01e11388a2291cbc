/*
 * Carries wait_for's answer: the condition that held and how long the wait took.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * matched defaults to null, so only an ambiguous selector resolution has to fill it.
 */
@AiToolModel
@Serializable
data class WaitForResult(
    @AiToolDescription("The condition that held")
    val condition: WaitCondition,
    @AiToolDescription("Milliseconds waited until it held")
    val waitedMillis: Long,
    @AiToolDescription("For a selector that resolved ambiguously: what it resolved to; absent otherwise")
    val matched: String? = null,
)
