/*
 * Writes a JavaFX image as a PNG through ImageIO after converting it to an AWT image.
 */
package unnamed

import java.nio.file.Files
import java.nio.file.Path

import javafx.embed.swing.SwingFXUtils
import javafx.scene.image.WritableImage

import javax.imageio.ImageIO

/**
 * Writes the image as a PNG file at path, creating its directory first;
 * false when no writer for PNG is installed.
 */
public fun writePngFile(image: WritableImage, path: Path): Boolean {
    // parent is null for a bare file name, so nothing is created then.
    path.parent?.let { Files.createDirectories(it) }
    return ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", path.toFile())
}
