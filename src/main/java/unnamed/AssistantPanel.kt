package unnamed

import javafx.scene.control.Dialog
import javafx.scene.control.TextArea

/** The assistant's panel: the attachment field that a question carries along. */
class AssistantPanel : Dialog<Unit>() {
    val rx = ChatDialogs(AssistantPanel::class, this)

    val attachmentText = TextArea()

    init {
        dialogPane.content = attachmentText
    }
}
