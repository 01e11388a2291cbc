// Stand-in for the host application's class BaseScene.
package unnamed

import javafx.scene.Parent
import javafx.scene.Scene
import javafx.stage.Screen
import javafx.stage.WindowEvent

/** A scene of one of the application's windows. */
abstract class BaseScene(root: Parent, width: Double, height: Double) : Scene(root, width, height) {
    /** Brings what the scene shows up to date. */
    open fun refresh() {}

    /** Readies the scene once its content is built. */
    fun initScene() {
        refresh()
    }

    /** Keeps the window within the screen when it shows. */
    fun fitToScreen() {
        windowProperty().addListener { _, _, window ->
            window?.addEventHandler(WindowEvent.WINDOW_SHOWN) {
                val screen = Screen.getPrimary().visualBounds
                if (window.width > screen.width) window.width = screen.width
                if (window.height > screen.height) window.height = screen.height
                if (window.x < screen.minX || window.y < screen.minY) window.centerOnScreen()
            }
        }
    }
}
