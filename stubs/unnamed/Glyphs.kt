// Stand-in for the host application's class Glyphs, its icon font.
package unnamed

import javafx.scene.Node
import javafx.scene.layout.Region
import javafx.scene.paint.Color

/** The icons of the icon font; blank placeholders of their size, the art being missing. */
object Glyphs {
    fun sshGlyph(): Glyph = Glyph("ssh")

    fun driverGlyph(): Glyph = Glyph("driver")

    class Glyph(private val name: String) {
        fun toNode(size: Double, color: Color): Node = Region().apply {
            styleClass.addAll("glyph", name)
            setMinSize(size, size)
            setPrefSize(size, size)
        }
    }
}
