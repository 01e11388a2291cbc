// Stand-in for the host application's class WindowDecorator.
package unnamed

import javafx.scene.Parent
import javafx.stage.Stage

object WindowDecorator {
    /** Gives [stage]'s [root] the decoration [key] names. */
    fun decorate(stage: Stage, root: Parent, key: String) {
        root.styleClass.add(key)
    }
}
