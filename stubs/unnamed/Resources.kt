// Stand-in for the host application's class Resources, its icons: a blank placeholder icon for any key.
package unnamed

import javafx.scene.Node
import javafx.scene.image.ImageView
import javafx.scene.image.WritableImage

object Resources {
    fun icon(): Icons = Icons

    object Icons {
        /** The icon of [keys]; a blank placeholder, as the art is not here. */
        fun resolve(vararg keys: String): Node = ImageView(WritableImage(16, 16))
    }
}
