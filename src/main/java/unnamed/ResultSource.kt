package unnamed

import javafx.scene.Node

/**
 * What reading a result needs: the name shown, the editor field, the model
 * behind it, the node it was found at and the editor that owns it, if any.
 */
internal class ResultSource(
    val name: String?,
    val fieldName: String,
    val model: ExportTable,
    val node: Node,
    val editor: EditorComponent?,
)
