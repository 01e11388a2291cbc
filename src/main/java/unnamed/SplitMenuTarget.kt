package unnamed

import javafx.scene.Node
import javafx.scene.control.SplitMenuButton

/** A split menu button and the node that owns it. */
public class SplitMenuTarget(
    val button: SplitMenuButton,
    private val owner: Node,
) : ResolvedKind
