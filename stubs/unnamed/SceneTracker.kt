// Stand-in for the host application's class SceneTracker.
package unnamed

import javafx.scene.Scene
import javafx.stage.Window

object SceneTracker {
    /** The scene of the focused window, or of the last showing one where none has focus. */
    fun currentScene(): Scene? =
        (Window.getWindows().firstOrNull { it.isFocused } ?: Window.getWindows().lastOrNull { it.isShowing })?.scene
}
