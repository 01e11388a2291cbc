/*
 * Answers a node search with the window searched, the matches in depth-first order, and how many
 * matches were withheld for being hidden.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.scene.FoundNode
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * matches and hiddenMatches have no default, so both must be present when decoding.
 */
@AiToolModel
@Serializable
data class UiFindNodesResult(
    @AiToolDescription("Id of the window searched; absent if it has none")
    val window: String? = null,
    @AiToolDescription("Matching nodes, depth-first")
    val matches: List<FoundNode>,
    @AiToolDescription("How many more nodes matched and were left out because they are not shown; 0 when visible is false")
    val hiddenMatches: Int,
)
