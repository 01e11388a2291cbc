// Stand-in for the host application's skin of the note text control.
package unnamed

import javafx.scene.control.SkinBase
import javafx.scene.text.TextFlow

/** Shows a [NoteText] in a [TextFlow]. */
class NoteTextSkin(control: NoteText) : SkinBase<NoteText>(control) {
    private val flow = TextFlow()

    init {
        children += flow
    }

    /** The flow that lays the text out. */
    fun textFlow(): TextFlow? = flow
}
