/*
 * Chooses which part of a window's scene to list and how: windowId and root pick the start node,
 * depth limits how far down the listing goes, interactiveOnly prunes containers, and includeBounds
 * adds geometry.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import com.alravia.dbschema.ai.mcp.puppet.address.Address
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/**
 * windowId is read and written under the JSON key window, so renaming the property keeps the wire
 * name; depth counts listed nodes only, so a container flattened by interactiveOnly adds no level.
 */
@AiToolModel
@Serializable
data class UiGetSceneGraphArguments(
    @SerialName("window")
    @AiToolDescription("Id of the window to read, as ui_list_windows reports it; the focused window by default, refused if none is. With root, the window root is looked up in")
    val windowId: String? = null,
    @AiToolDescription("Node-form address of the node to read below; looked up in every showing window unless window is given. The scene root by default")
    val root: Address? = null,
    @AiToolDescription("Levels to list below root, counting listed nodes only")
    val depth: Int = 5,
    @AiToolDescription("true lists only controls, rendered cells, canvases, web views and nodes with an id, moving an unnamed container's content up in its place; false lists every node")
    val interactiveOnly: Boolean = true,
    @AiToolDescription("Whether each node carries its screen bounds")
    val includeBounds: Boolean = false,
)
