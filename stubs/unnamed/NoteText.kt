// Stand-in for the host application's note text control.
package unnamed

import javafx.scene.control.Control
import javafx.scene.control.Skin

/** The text of a note, shown by [NoteTextSkin]. */
class NoteText : Control() {
    override fun createDefaultSkin(): Skin<*> = NoteTextSkin(this)
}
