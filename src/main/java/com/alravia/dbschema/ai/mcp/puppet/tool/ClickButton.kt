/*
 * Mouse buttons a click may press, each tied to the JavaFX MouseButton of the same name.
 */
package com.alravia.dbschema.ai.mcp.puppet.tool

import javafx.scene.input.MouseButton
import kotlinx.serialization.Serializable
import unnamed.AiToolModel

/** The mouse button ui_click presses; [button] is the JavaFX button it stands for. */
@AiToolModel
@Serializable
enum class ClickButton(val button: MouseButton) {
    PRIMARY(MouseButton.PRIMARY),
    SECONDARY(MouseButton.SECONDARY),
    MIDDLE(MouseButton.MIDDLE),
}
