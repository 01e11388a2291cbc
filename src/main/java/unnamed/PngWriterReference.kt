/*
 * Shared (WritableImage, Path) function that delegates to writePngFile and returns its Boolean
 * result unchanged.
 */
package unnamed

import java.nio.file.Path

import javafx.scene.image.WritableImage

internal class PngWriterReference private constructor() : (WritableImage, Path) -> Boolean {

    fun writePng2(image: WritableImage, path: Path): Boolean {
        return writePngFile(image, path)
    }

    override fun invoke(image: WritableImage, path: Path): Boolean {
        return this.writePng2(image, path)
    }

    companion object {
        @JvmField
        val INSTANCE = PngWriterReference()
    }
}
