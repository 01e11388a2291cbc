/*
 * Reads the given JavaFX window through the held tool on every call and returns a null result as
 * is.
 */
package unnamed

import com.alravia.dbschema.ai.mcp.puppet.tool.UiGetSceneGraphResult

import javafx.stage.Window

/** `(Window) -> UiGetSceneGraphResult?` bound to [SceneGraphTool.readWindow]. */
private class SceneTreeOfFunction(
    private val receiver: SceneGraphTool,
) : (Window) -> UiGetSceneGraphResult? {
    override fun invoke(value: Window): UiGetSceneGraphResult? = receiver.readWindow(value)
}
