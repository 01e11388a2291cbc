// Stand-in for the host application's class GlyphStyles.
package unnamed

import javafx.scene.paint.Color

/** The size and colour icons are drawn in. */
object GlyphStyles {
    fun size(): Double = 16.0

    fun color(): Color = Color.GRAY
}
