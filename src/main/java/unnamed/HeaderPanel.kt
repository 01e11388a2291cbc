/*
 * A centred vertical box with the id headerPanel, which CSS selectors and lookups can address.
 */
package unnamed

import javafx.geometry.Pos
import javafx.scene.layout.VBox

/** The middle of the welcome window's header, above its progress bar. */
class HeaderPanel : VBox() {
    init {
        id = "headerPanel"
        alignment = Pos.CENTER
    }
}
