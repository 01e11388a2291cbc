package unnamed

import javafx.scene.Node

/**
 * Where ui_type_text types: [node] takes the keystrokes, [focusNode] takes the focus (a ComboBox for its
 * editor), and [restoreCaret], where set, puts the caret or selection an address names before typing.
 */
class TypeTarget(val node: Node, val focusNode: Node, val restoreCaret: (() -> Unit)?)
