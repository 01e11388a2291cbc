// Stand-in for the host application's class ConstraintProvider, which resolves icons by their resource names.
package unnamed

import javafx.scene.Node
import javafx.scene.image.ImageView

object ConstraintProvider {
    fun constraints(): Icons = Icons

    object Icons {
        /** The icon of the first of [names]. */
        fun resolve(vararg names: String): Node = ImageView(IconResource.load(names.first()).image())
    }
}
