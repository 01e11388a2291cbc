/*
 * Builds JavaFX nodes that show icons picked by a key. It looks for a PNG under icons/dbms, trying
 * the @2x file first, and has LogoTinter recolor it for the current light or dark theme. It caches
 * the recolored image by lowercased key and theme flag, then shows it in an ImageView of the
 * requested size. A null key or a missing resource falls back to a placeholder node sized by font.
 * fitToLogoSize brings any node to a 32-pixel box.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

import javafx.scene.Group
import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.image.Image
import javafx.scene.image.ImageView

object IconFactory {
    /**
     * Shared by every caller; nothing here removes entries, so each key and theme pair is tinted
     * once and then reused.
     */
    private val imageCache = ConcurrentHashMap<String, Image>()

    fun iconNode(iconKey: String?, size: Double): Node {
        if (iconKey == null) {
            return placeholderNode(size)
        }
        val resource = findIconResource(iconKey) ?: return placeholderNode(size)
        val light = ThemeSettings.instance.current().isLightTheme

        // Lowercasing lets "MySQL" and "mysql" share one entry, and the theme flag keeps light and
        // dark tints apart.
        val cacheKey = "${iconKey.lowercase()}|$light"
        val image = imageCache.getOrPut(cacheKey) { LogoTinter.tintImage(iconKey, resource.image, light) }
        return ImageView(image).apply {
            fitWidth = size
            fitHeight = size
            isPreserveRatio = true
            isSmooth = true
        }
    }

    // Scales a node to fit a 32-pixel box; labels get a 32px font instead
    fun fitToLogoSize(node: Node): Node {
        if (node is Label) {
            node.style = "-fx-font-size: 32.0px;"
            return node
        }
        val bounds = node.boundsInLocal
        val widest = maxOf(bounds.width, bounds.height)
        // A node with zero size is returned unscaled, which also avoids dividing by zero below.
        if (widest <= 0.0) {
            return node
        }
        // Example: bounds of 64 by 48 give widest 64 and scale 0.5. The Group is returned because
        // its layout bounds include the child's scale transform.
        val scale = 32.0 / widest
        node.scaleX = scale
        node.scaleY = scale
        return Group(node)
    }

    private fun findIconResource(iconKey: String): IconResource? {
        val base = "icons/dbms/${iconKey.lowercase()}"
        // The double-resolution file is preferred, and the plain one is used only when it is
        // absent.
        ChatDialogs.resources.find("$base@2x.png").orElse(null)?.let { return it }
        return ChatDialogs.resources.find("$base.png").orElse(null)
    }

    // Fallback node, sized by font, for icons without an image
    private fun placeholderNode(size: Double): Node {
        // The size is applied as a font size, so the placeholder grows with its text.
        val sample = ConstraintProvider.instance.placeholders().create()
        sample.style = "-fx-font-size: ${size}px;"
        return sample
    }
}
