// Stand-in for the host application's class IconResource, its icons.
package unnamed

import javafx.scene.image.Image
import javafx.scene.image.WritableImage

/** An icon image from the classpath; a blank placeholder where the art is missing. */
class IconResource private constructor(private val image: Image) {
    fun image(): Image = image

    companion object {
        fun load(path: String): IconResource {
            val url = IconResource::class.java.classLoader.getResource(path)
            return IconResource(if (url != null) Image(url.toExternalForm()) else WritableImage(16, 16))
        }
    }
}
