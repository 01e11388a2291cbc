/*
 * Describes one window for tool answers as plain serialized data, with its kind and modality given
 * by the enums below.
 */
package com.alravia.dbschema.ai.mcp.puppet.window

import com.alravia.dbschema.ai.mcp.puppet.geometry.Bounds
import kotlinx.serialization.Serializable
import unnamed.AiToolDescription
import unnamed.AiToolModel

/** One showing window as the wire describes it. */
@AiToolModel
@Serializable
data class WindowInfo(
    @AiToolDescription("The window's id, to scope an address with; absent if it has none")
    val id: String? = null,
    val title: String,
    val modality: WindowModality,
    val focused: Boolean,
    val showing: Boolean,
    val bounds: Bounds,
    @AiToolDescription("For a popup: the id of the node that owns it; absent otherwise")
    val ownerId: String? = null,
    val kind: WindowKind,
    @AiToolDescription("For an alert: its header and message, up to 500 characters; absent otherwise")
    val dialogText: String? = null,
)

/**
 * Lists the three kinds a window is reported as; ownerId is described for the POPUP kind only.
 */
@Serializable
enum class WindowKind { STAGE, DIALOG, POPUP }

/**
 * Gives a serializable set of the three levels that JavaFX's Modality names, and it is used on the
 * wire in place of Modality.
 */
@Serializable
enum class WindowModality { NONE, WINDOW_MODAL, APPLICATION_MODAL }
