/*
 * Carries the filters of a node search as one serializable value: window and target pick where the
 * search starts, text, regex, id, role and styleClass narrow the matches, visible decides whether
 * hidden matches are listed or only counted, and properties widens what each match reports.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import com.alravia.dbschema.ai.mcp.puppet.scene.NodeProperty
import com.alravia.dbschema.ai.mcp.puppet.scene.SceneRole
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * Every field has a default, so an empty JSON object decodes; with window and target both null the
 * search covers the focused window's scene root, and with both given target is resolved inside
 * window.
 */
@AiToolModel
@Serializable
data class UiFindNodesArguments(
    @AiToolDescription("Id of the window to search; the focused window by default. With target, the window target is looked up in")
    val window: String? = null,
    @AiToolDescription("Node-form address of the node to search below; the scene root by default")
    val target: Address? = null,
    @AiToolDescription("Case-insensitive substring of the node's text or value")
    val text: String? = null,
    @AiToolDescription("Regular expression found in the node's text or value; replaces text")
    val regex: String? = null,
    @AiToolDescription("Regular expression found in the node's id")
    val id: String? = null,
    @AiToolDescription("The node's role")
    val role: SceneRole? = null,
    @AiToolDescription("A style class the node carries")
    val styleClass: String? = null,
    @AiToolDescription("true leaves out nodes that are not shown and counts them in hiddenMatches; false lists them too")
    val visible: Boolean = true,
    @AiToolDescription("Properties to report beside the default ones")
    val properties: List<NodeProperty> = emptyList(),
)
