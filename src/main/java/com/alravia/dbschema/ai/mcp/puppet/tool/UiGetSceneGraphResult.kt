/*
 * Answers a scene-graph read with the window id, the id path of the start node, and that node's
 * listed subtree; root stays null when no id path names the node.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.scene.SceneNode
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

@AiToolModel
@Serializable
data class UiGetSceneGraphResult(
    @AiToolDescription("Id of the window read; absent if it has none")
    val window: String? = null,
    @AiToolDescription("Path of the node listed below; absent if no id path names it")
    val root: String? = null,
    @AiToolDescription("Nodes below root, in scene order, each with its children")
    val nodes: List<SceneNode>,
)
